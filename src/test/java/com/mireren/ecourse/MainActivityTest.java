/*
 * Robolectric tests of the main screen. Each test builds its own MainActivity through setup(),
 * which brings it to the resumed state. The tests check the toolbar title, the three tabs and
 * their header typeface, and the URL each web tab loads. They also check the refresh button, back
 * handling, the floating action buttons and the menu-icon toggle. Helpers read the last loaded URL
 * from the WebView shadow, and they idle the main looper after paging so that pending fragment
 * work runs before the assertions.
 */
package com.mireren.ecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test-class instance for each test method, so these initializers give every
     * test a fresh activity and pager.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ViewPager pager = activity.findViewById(R.id.viewpager);

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Idling the main looper lets the pager create and attach the fragments for the new page
     * before the caller asserts anything.
     */
    private void showTab(int tab) {
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches only the direct children of the parent. The first TextView with a matching label
     * must use the very Typeface object held in header_font. If no child has that label, the check
     * fails.
     */
    private void assertHeaderFont(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                assertSame(activity.header_font, ((TextView) child).getTypeface());
                return;
            }
        }
        throw new AssertionError("no label " + text);
    }

    /**
     * Opens the menu without animation so the button can be clicked, then checks that the click
     * also closed the menu.
     */
    private void clickInClosingFloatingMenu(int fab) {
        FloatingActionMenu floatingMenu = activity.findViewById(R.id.floatingMenu);
        floatingMenu.open(false);
        activity.findViewById(fab).performClick();
        assertFalse(floatingMenu.isOpened());
    }

    @Test
    public void mainScreenShowsTitleAndThreeWebTabsInTheHeaderFont() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Learn English", toolbar.getTitle().toString());
        assertHeaderFont(toolbar, "Learn English");

        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] labels = {"Home", "Video", "Tests"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertHeaderFont(tabs.getTabAt(i).view, labels[i]);
        }
        // Moving to the last tab brings the match fragment's web view into being, so all three
        // pages have loaded.
        showTab(2);
        assertEquals("http://content.example/AFG/home", loaded(activity.homeFragment.getView()));
        assertEquals("http://content.example/AFG/video", loaded(activity.videoFragment.getView()));
        assertEquals("http://content.example/AFG/match", loaded(activity.matchFragment.getView()));
    }

    @Test
    public void refreshReloadsTheCurrentTab() {
        showTab(1);
        WebView video = activity.videoFragment.getView();
        // Both tabs are moved off their start pages so the test can tell which one refresh
        // reloads. Only the current tab, video, goes back to its own page, and home keeps the
        // lesson URL.
        video.loadUrl("http://content.example/AFG/lesson");
        activity.homeFragment.getView().loadUrl("http://content.example/AFG/lesson");

        activity.findViewById(R.id.refresh).performClick();

        assertEquals("http://content.example/AFG/video", loaded(video));
        assertEquals("http://content.example/AFG/lesson", loaded(activity.homeFragment.getView()));
    }

    @Test
    public void backGoesBackInTheWebViewThenLeaves() {
        WebView home = activity.homeFragment.getView();
        // Two history entries let the first back press go back inside the web view instead of
        // closing. The second press finds no earlier entry, so the activity finishes.
        shadowOf(home).pushEntryToHistory("http://content.example/AFG/home");
        shadowOf(home).pushEntryToHistory("http://content.example/AFG/lesson");

        activity.onBackPressed();
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fabPredictOpensTheWinPageAndMovesThePager() {
        clickInClosingFloatingMenu(R.id.fabpredict);
        // The predict button moves the pager to tab 2 and also starts PredictWinActivity. The
        // started intent is then run to check which page that screen loads.
        assertEquals(2, pager.getCurrentItem());
        Intent started = shadowOf(activity).getNextStartedActivity();
        PredictWinActivity win = Robolectric.buildActivity(PredictWinActivity.class, started).setup().get();
        // PredictWinActivity has no layout, so its fragment's WebView is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) win.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://content.example/AFG/win", loaded(page));
    }

    @Test
    public void fabHuntMovesThePagerToItsLastTab() {
        clickInClosingFloatingMenu(R.id.fabpredict1);
        assertEquals(2, pager.getCurrentItem());
        // Unlike the predict button, this one only moves the pager and starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuIconTogglesTheUnsubscribeOption() {
        View menu = activity.findViewById(R.id.menu);
        View unsubscribe = activity.findViewById(R.id.unsubscribe);
        // The option starts hidden, and each click on the menu icon flips its visibility.
        assertEquals(View.GONE, unsubscribe.getVisibility());
        menu.performClick();
        assertEquals(View.VISIBLE, unsubscribe.getVisibility());
        menu.performClick();
        assertEquals(View.GONE, unsubscribe.getVisibility());
    }
}
