/*
 * Shows the win web page by putting one WinFragment directly in android.R.id.content, with no
 * layout file; the fragment is added only on a fresh start, because after recreation the fragment
 * manager restores it.
 */
package com.mireren.ecourse;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mireren.ecourse.fragments.WinFragment;

public class PredictWinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new WinFragment())
                    .commit();
        }
    }
}
