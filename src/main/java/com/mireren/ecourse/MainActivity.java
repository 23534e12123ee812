/*
 * Runs the app's main screen: a pager of three fragments (Home, Video, Tests) with a tab strip, a
 * toolbar with refresh and menu icons, a floating action menu, and an unsubscribe flow. onCreate
 * fills the pager before linking the tabs and styling their labels, then wires the click
 * listeners. Refresh and back presses go to whichever fragment the pager currently shows.
 * Unsubscribing starts at surePrompt's confirmation dialog and continues in the sendUnSubsDetails
 * task, which posts the stored mobile number through postMobile on a worker thread and keeps the
 * parsed reply in the shared modal field. On an "OK" status the task clears login data and moves
 * to SubscriptionActivity.
 */
package com.mireren.ecourse;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mireren.ecourse.adapters.DrawerAdapter;
import com.mireren.ecourse.fragments.HomeFragment;
import com.mireren.ecourse.fragments.HuntFragment;
import com.mireren.ecourse.fragments.MatchFragment;
import com.mireren.ecourse.fragments.StatsFragment;
import com.mireren.ecourse.fragments.VideoFragment;
import com.mireren.ecourse.fragments.WinFragment;
import com.mireren.ecourse.helpers.BasicModal;
import com.mireren.ecourse.helpers.CustomProgressDialog;
import com.mireren.ecourse.helpers.PrefManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager vp;
    /**
     * Loaded once in onCreate and applied both to the toolbar title and to every tab label.
     */
    Typeface header_font;
    private DrawerLayout drawerLayout;
    private RecyclerView mRecyclerView;
    private DrawerAdapter mAdapter;
    HomeFragment homeFragment;
    MatchFragment matchFragment;
    StatsFragment statsFragment;
    WinFragment winFragment;
    HuntFragment huntFragment;
    VideoFragment videoFragment;
    ImageView menu, ad;
    ImageView refresh;
    FloatingActionMenu floatingMenu;
    FloatingActionButton fabpredict, fabhunt, fablogout;
    private CustomProgressDialog mCustomProgressDialog;
    LinearLayout unsubscribe;

    /**
     * Replaced by a new dialog each time surePrompt runs.
     */
    private Dialog unsubDialog;
    PrefManager pref;
    /**
     * Written on the worker thread by unsubsData and read in onPostExecute; null means no usable
     * reply was parsed.
     */
    BasicModal modal;

    RelativeLayout viewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout picks up the style's attributes.
        getTheme().applyStyle(R.style.AppTheme1, true);
        setContentView(R.layout.activity_main);
        pref = new PrefManager(MainActivity.this);
        // Must be loaded before initToolbar runs, because initToolbar passes this typeface to the
        // title view; loaded later, the title would get a null typeface and fall back to the
        // default.
        header_font = Typeface.createFromAsset(getAssets(), "fonts/Dusha.ttf");

        initToolbar();
        viewLayout = findViewById(R.id.cl);
        vp = findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager so the tab strip is built from the
        // adapter's page titles.
        setupViewPager(vp);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(vp);

        ad = findViewById(R.id.ad);
        refresh = findViewById(R.id.refresh);
        menu = findViewById(R.id.menu);
        mCustomProgressDialog = new CustomProgressDialog(this);
        unsubscribe = findViewById(R.id.unsubscribe);

        // Picasso fetches the banner off the main thread and puts it into the ad view when it
        // arrives.
        Picasso.with(this)
                .load("http://content.example/AFG/criclive/images/footballapp-ad.jpg")
                .into(ad);

        floatingMenu = findViewById(R.id.floatingMenu);
        floatingMenu.setIconAnimated(false);
        floatingMenu.getMenuIconView().setImageResource(R.drawable.alarm);
        fabpredict = findViewById(R.id.fabpredict);
        fabhunt = findViewById(R.id.fabpredict1);
        fablogout = findViewById(R.id.fablogout);


        // Only closes the floating menu and asks for confirmation; nothing is sent until the
        // dialog's okay button is pressed.
        fablogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(true);
                surePrompt();
            }
        });


        fabpredict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(true);
                // Opens PredictWinActivity and also moves the pager to position 2, the "Tests"
                // page, so that page is showing when the user comes back.
                Intent intent = new Intent(MainActivity.this, PredictWinActivity.class);
                startActivity(intent);
                vp.setCurrentItem(2);
            }
        });

        fabhunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                vp.setCurrentItem(3);
            }
        });

        floatingMenu.setClosedOnTouchOutside(true);


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMenuVisible tracks whether the unsubscribe panel is shown, so each tap on the
                // menu icon flips it; bringToFront keeps the panel drawn above the pager.
                if (isMenuVisible) {
                    unsubscribe.setVisibility(View.GONE);
                    isMenuVisible = false;
                } else {
                    unsubscribe.setVisibility(View.VISIBLE);
                    unsubscribe.bringToFront();
                    isMenuVisible = true;
                }
            }
        });
        unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel and resets the flag before the dialog opens, so the next menu
                // tap shows the panel again instead of hiding it.
                if (isMenuVisible) {
                    unsubscribe.setVisibility(View.GONE);
                    isMenuVisible = false;
                }
                surePrompt();

            }
        });

        // Reload the web view of the currently selected tab
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions follow the order of the addFragment calls in setupViewPager (0 Home, 1
                // Video, 2 Tests); each null check skips a fragment that was never created.
                if (vp != null) {
                    if (vp.getCurrentItem() == 0) {
                        if (homeFragment!=null){
                            homeFragment.startWebView();
                        }
                    } else if (vp.getCurrentItem() == 1) {
                        if (videoFragment!=null){
                            videoFragment.startWebView();
                        }
                    } else if (vp.getCurrentItem() == 2) {
                        if (matchFragment!=null){
                            matchFragment.startWebView();
                        }
                    } else if (vp.getCurrentItem() == 3) {
                        if (huntFragment!=null){
                            huntFragment.startWebView();
                        }
                    } else if (vp.getCurrentItem() == 4) {
                        if (statsFragment!=null){
                            statsFragment.startWebView();
                        }
                    } else if (vp.getCurrentItem() == 5) {
                        if (videoFragment!=null){
                            videoFragment.startWebView();
                        }
                    }
                }

            }
        });

        // Runs last because the tab views it styles exist only after setupWithViewPager.
        changeTabsFont();
    }

    /**
     * Starts false, so the first tap on the menu icon shows the unsubscribe panel.
     */
    boolean isMenuVisible = false;



    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The title is set first because the loop finds the title's TextView by comparing each
        // child's text with getTitle(); the first match gets the font and the loop stops.
        toolbar.setTitle("Learn English");
        // Apply the header font to the toolbar's title view
        for (int i = 0; i < toolbar.getChildCount(); ++i) {

            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTypeface(header_font);
                    break;
                }
            }

        }
        setSupportActionBar(toolbar);
    }


    // Apply the header font to every tab label
    private void changeTabsFont() {
        // Treats the TabLayout's first child as the strip holding one ViewGroup per tab, and sets
        // the font on every TextView inside each tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(header_font);
                }
            }
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFragment calls fixes each page's position and tab title; the
        // fragment fields keep references that refresh, back handling and onActivityResult use.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        homeFragment = new HomeFragment();
        adapter.addFragment(homeFragment, "Home");

        videoFragment = new VideoFragment();
        adapter.addFragment(videoFragment, "Video");

        matchFragment = new MatchFragment();
        adapter.addFragment(matchFragment, "Tests");

        viewPager.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // On the current page, back first steps through that fragment's view history; only when it
        // cannot go back does the default handling run, which finishes the activity.
        if (vp.getCurrentItem() == 0) {
            if (homeFragment.getView().canGoBack()) {
                homeFragment.getView().goBack();
            } else {
                super.onBackPressed();
            }
        } else if (vp.getCurrentItem() == 1) {
            if (videoFragment.getView().canGoBack()) {
                videoFragment.getView().goBack();
            } else {
                super.onBackPressed();
            }
        } else if (vp.getCurrentItem() == 2) {
            if (matchFragment.getView().canGoBack()) {
                matchFragment.getView().goBack();
            } else {

                super.onBackPressed();

            }
        } else if (vp.getCurrentItem() == 3) {
            if (huntFragment.getView().canGoBack()) {
                huntFragment.getView().goBack();
            } else {
                super.onBackPressed();
            }
        } else if (vp.getCurrentItem() == 4) {
            if (statsFragment.getView().canGoBack()) {
            statsFragment.getView().goBack();
                } else {
                    super.onBackPressed();
                }
        } else if (vp.getCurrentItem() == 5) {
            if (videoFragment.getView().canGoBack()) {
                videoFragment.getView().goBack();
            } else {
                super.onBackPressed();
            }
        }
    }




    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Results are forwarded only to the video fragment, and only after it has been created.
        super.onActivityResult(reqCode, resultCode, data);
        if (videoFragment != null) {
            videoFragment.onActivityResult(reqCode, resultCode, data);
        }
    }

    public void surePrompt() {
        // A fresh dialog is built on every call; it can be closed by the cancel button, by a tap
        // on the dimBlack layer, or by the okay button.
        unsubDialog = new Dialog(MainActivity.this);
        unsubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unsubDialog.setContentView(R.layout.sure_dialog);
        unsubDialog.setCancelable(true);

        Button cancelDialog = unsubDialog.findViewById(R.id.dialogCancelButton);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unsubDialog.dismiss();
            }
        });
        RelativeLayout dimBlack = unsubDialog.findViewById(R.id.dimBlack);
        dimBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unsubDialog.dismiss();
            }
        });
        Button okay = unsubDialog.findViewById(R.id.dialogOkayButton);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task runs on its own after the dialog is dismissed; its progress dialog and
                // result are shown by the activity, not by this dialog.
                new sendUnSubsDetails().execute();
                unsubDialog.dismiss();
            }
        });

        // Copies the current window attributes, then enlarges the window to full screen with a
        // transparent background, so the dialog layout's own layers fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = unsubDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
        unsubDialog.show();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker.
     * AsyncTask makes the modal value written in doInBackground visible in onPostExecute.
     */
    private class sendUnSubsDetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mCustomProgressDialog.show("");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            unsubsData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mCustomProgressDialog.dismiss("");
            // There are three outcomes: no reply gives a generic snackbar; a status equal to "OK"
            // in any letter case logs out and leaves; any other status shows the server's message
            // in a snackbar.
            if (modal != null) {
                if (modal.getStatus().equalsIgnoreCase("OK")) {
                    pref.clearLoginInfo();
                    Toast.makeText(getApplicationContext(), modal.getMsg(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(MainActivity.this, SubscriptionActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so pressing back in
                    // SubscriptionActivity does not return here.
                    finish();
                } else {
                    showSnackbar(viewLayout, modal.getMsg());
                }
            } else {
                showSnackbar(viewLayout, "Something went wrong!! Try again.");
            }
        }
    }

    /**
     * Static and anchored to whichever view is passed in; it gives the snackbar a dark grey
     * background and white message text.
     */
    static void showSnackbar(View view, String text) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    private void unsubsData() {
        // Overwrites modal on every run, so a failed request leaves null and the earlier result is
        // not kept.
        modal = postMobile("http://content.example/AFG/footballApi/AppApi/unsubscribe", pref.getKeyMobile());
    }

    // POSTs the mobile number to the content server; null when no answer could be read
    static BasicModal postMobile(String address, String mobile) {
        // Stays null unless the server answers 200 and the body parses. Any exception (connection,
        // encoding or JSON) is caught and logged here, so callers receive null instead of an
        // exception.
        BasicModal modal = null;
        try {
            URL url = new URL(address);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            ContentValues params = new ContentValues();
            params.put("mobile", mobile);

            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // Sends a form body with a single field; for example, a mobile value of "12 34" is
            // sent as mobile=12+34.
            writer.write(getQuery(params));
            writer.flush();
            os.flush();
            // getResponseCode sends the request and waits for the status; only 200 is parsed, so a
            // reply such as 404 or 500 leaves the result null.
            int serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();
            Log.i("uploadFile", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);
            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = new BufferedInputStream(connection.getInputStream());
                Gson gson = new Gson();
                Reader reader = new InputStreamReader(is);
                // Gson fills BasicModal from the JSON fields with matching names; an empty body
                // makes fromJson return null.
                modal = gson.fromJson(reader, BasicModal.class);
                reader.close();
            }

            writer.close();
            os.close();
            connection.disconnect();

        } catch (Exception e) {
            Log.v("footballNewsLog", "" + e);
        }
        return modal;
    }

    /**
     * Joins entries as key=value pairs separated by "&", each part URL-encoded as UTF-8, in the
     * order valueSet gives them. An empty set gives "". A null value throws NullPointerException
     * at toString, which postMobile catches and turns into a null result.
     */
    private static String getQuery(ContentValues cv) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> entry : cv.valueSet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Keeps two lists of equal length, because addFragment appends to both at once; a position
     * indexes the same page in both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls, which is three as set up in setupViewPager.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
