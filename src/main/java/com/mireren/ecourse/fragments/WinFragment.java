/*
 * A tab whose web view loads the content server's win page.
 */
package com.mireren.ecourse.fragments;

public class WinFragment extends WebViewFragment {

    public WinFragment() {
        super("win");
    }
}
