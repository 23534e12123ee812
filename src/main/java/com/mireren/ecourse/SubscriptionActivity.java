/*
 * Launch screen that subscribes a mobile number with the content server. A user who is already
 * logged in is sent straight to MainActivity. Otherwise the subscribe button starts
 * sendSubsDetails, which posts the typed number through MainActivity.postMobile off the main
 * thread. On an OK status it stores the number and the login flag in PrefManager and then opens
 * MainActivity. A refusal or a null result shows a snackbar and keeps the user on this screen.
 */
package com.mireren.ecourse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mireren.ecourse.helpers.BasicModal;
import com.mireren.ecourse.helpers.CustomProgressDialog;
import com.mireren.ecourse.helpers.PrefManager;

public class SubscriptionActivity extends AppCompatActivity {

    EditText mobile;
    View viewLayout;
    PrefManager pref;
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PrefManager(SubscriptionActivity.this);
        if (pref.isLoggedIn()) {
            startActivity(new Intent(SubscriptionActivity.this, MainActivity.class));
            finish();
            // Returning skips setContentView and the click listener, because finish() does not end
            // onCreate by itself.
            return;
        }
        setContentView(R.layout.activity_subscription);
        viewLayout = findViewById(R.id.subscriptionLayout);
        mobile = findViewById(R.id.mobile);
        mCustomProgressDialog = new CustomProgressDialog(this);

        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click needs a new task, since an AsyncTask can run only once. The number is
                // read at click time and sent with no local check, even when it is empty.
                new sendSubsDetails(mobile.getText().toString()).execute();
            }
        });
    }

    private class sendSubsDetails extends AsyncTask<Void, Void, BasicModal> {
        private final String number;

        sendSubsDetails(String number) {
            this.number = number;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown before the request and dismissed in onPostExecute whatever the
            // outcome.
            mCustomProgressDialog.show("");
            super.onPreExecute();
        }

        @Override
        protected BasicModal doInBackground(Void... voids) {
            // Runs on a background thread, which Android requires for network calls.
            return MainActivity.postMobile("http://content.example/AFG/footballApi/AppApi/subscribe", number);
        }

        @Override
        protected void onPostExecute(BasicModal modal) {
            super.onPostExecute(modal);
            mCustomProgressDialog.dismiss("");
            // A null result is treated as a failed request, and nothing is stored.
            if (modal == null) {
                MainActivity.showSnackbar(viewLayout, "Something went wrong!! Try again.");
            } else if (modal.getStatus().equalsIgnoreCase("OK")) {
                // Reached only on a status equal to OK, ignoring case. The number and the flag are
                // saved before MainActivity starts, so the next launch's isLoggedIn check in
                // onCreate skips this screen.
                pref.setKeyMobile(number);
                pref.setLoggedIn();
                Toast.makeText(getApplicationContext(), modal.getMsg(), Toast.LENGTH_LONG).show();
                startActivity(new Intent(SubscriptionActivity.this, MainActivity.class));
                finish();
            } else {
                MainActivity.showSnackbar(viewLayout, modal.getMsg());
            }
        }
    }
}
