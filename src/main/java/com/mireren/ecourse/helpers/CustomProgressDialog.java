/*
 * Wraps one ProgressDialog tied to the given context. show sets the message and then displays the
 * dialog; dismiss ignores its message argument.
 */
package com.mireren.ecourse.helpers;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {

    private final ProgressDialog dialog;

    public CustomProgressDialog(Context context) {
        dialog = new ProgressDialog(context);
    }

    public void show(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss(String message) {
        dialog.dismiss();
    }
}
