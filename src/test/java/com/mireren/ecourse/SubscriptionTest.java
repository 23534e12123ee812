/*
 * End-to-end tests of subscribing and unsubscribing. The app's real HTTP requests reach
 * ContentServer, which keeps subscribed numbers in memory and answers with status and message
 * JSON. Each test drives the launcher SubscriptionActivity, or a MainActivity that is already
 * logged in, by clicks. It then polls with waitUntil, because the requests finish on background
 * threads while Robolectric's main looper runs only when it is idled. Assertions read back
 * PrefManager, the latest toast, the snackbar text and the next started activity.
 */
package com.mireren.ecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireren.ecourse.helpers.PrefManager;
import com.squareup.picasso.Picasso;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Runs against the content-server stand-in: the one named by http.proxyHost, or its own. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PrefManager pref = new PrefManager(context);

    @BeforeClass
    public static void startContentServer() throws Exception {
        // A server already named by http.proxyHost is kept. Otherwise one is started on port 0, so
        // the system picks a free port, and that actual port becomes the proxy port. The server
        // starts once per test class and is never stopped, so its subscribed set carries over
        // between tests, and each test uses its own numbers.
        if (System.getProperty("http.proxyHost") == null) {
            System.setProperty("http.proxyPort", "" + ContentServer.start(0).getAddress().getPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
        }
    }

    /**
     * Tries up to 1000 times. Each pass sleeps 10 ms of real time for the background threads, then
     * advances the main looper's clock by 10 ms so that posted results and delayed callbacks run.
     * That gives about 10 seconds before the final assertion fails.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String snackbar(Activity activity) throws InterruptedException {
        // The snackbar's text view exists only once a snackbar is shown, so its appearance signals
        // that the result has been handled.
        waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static String nextStarted(Activity activity) {
        // Takes the next started intent from the shadow. If no activity was started, this throws a
        // NullPointerException instead of returning.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The app's start: the manifest's launcher activity. */
    private SubscriptionActivity start() {
        // Starts from the manifest's launch intent, after checking that the intent names
        // SubscriptionActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SubscriptionActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SubscriptionActivity.class, launch).setup().get();
    }

    private SubscriptionActivity subscribe(String number) {
        SubscriptionActivity activity = start();
        ((EditText) activity.findViewById(R.id.mobile)).setText(number);
        activity.findViewById(R.id.subscribe).performClick();
        return activity;
    }

    /**
     * Sets the preferences as a successful subscription would, so MainActivity starts logged in.
     * Passing null removes the stored number, as PrefManagerTest shows.
     */
    private MainActivity mainScreenOf(String number) {
        pref.setKeyMobile(number);
        pref.setLoggedIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The menu icon has to be clicked first to make the unsubscribe option visible. The confirm
     * dialog it opens is then the latest dialog.
     */
    private Dialog unsubscribeFromMenu(MainActivity activity) {
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.unsubscribe).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void subscribingStoresTheNumberAndOpensTheMainScreen() throws Exception {
        SubscriptionActivity activity = subscribe("0700111222");
        // The activity finishes only after an OK answer, so finishing shows that the reply was
        // handled.
        waitUntil(activity::isFinishing);

        assertEquals("0700111222", pref.getKeyMobile());
        assertTrue(pref.isLoggedIn());
        assertEquals("You are subscribed.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void anEmptyNumberShowsTheServerRefusalAndStoresNothing() throws Exception {
        // The app does not check the empty number. ContentServer refuses it because it does not
        // match [0-9]+.
        SubscriptionActivity activity = subscribe("");

        assertEquals("Please enter a valid mobile number.", snackbar(activity));
        // The preferences start empty, so a null number and a false flag show that nothing was
        // stored.
        assertNull(pref.getKeyMobile());
        assertFalse(pref.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLoggedInStartGoesStraightToTheMainScreen() {
        // With the flag already set, onCreate starts MainActivity and finishes without sending any
        // request.
        pref.setLoggedIn();
        SubscriptionActivity activity = start();

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void unsubscribingClearsTheLoginAndOpensTheSubscriptionScreen() throws Exception {
        // Subscribes the number on the server first, by calling postMobile on the test thread, so
        // the unsubscribe request finds it in the server's set.
        MainActivity.postMobile("http://content.example/AFG/footballApi/AppApi/subscribe", "0700333444");
        MainActivity activity = mainScreenOf("0700333444");

        unsubscribeFromMenu(activity).findViewById(R.id.dialogOkayButton).performClick();
        waitUntil(activity::isFinishing);

        assertFalse(pref.isLoggedIn());
        assertEquals("You are unsubscribed.", ShadowToast.getTextOfLatestToast());
        assertEquals(SubscriptionActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void unsubscribeRefusedOrUnansweredShowsASnackbar() throws Exception {
        MainActivity unknown = mainScreenOf("0700999999");
        // The logout button in the floating menu opens a dialog with the same OK button as the
        // menu option.
        unknown.findViewById(R.id.fablogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOkayButton).performClick();
        assertEquals("This number is not subscribed.", snackbar(unknown));
        // A refusal from the server leaves the login flag set.
        assertTrue(pref.isLoggedIn());

        // With no stored number, the app shows its generic failure message instead of a refusal
        // from the server.
        MainActivity noNumber = mainScreenOf(null);
        unsubscribeFromMenu(noNumber).findViewById(R.id.dialogOkayButton).performClick();
        assertEquals("Something went wrong!! Try again.", snackbar(noNumber));
        assertFalse(noNumber.isFinishing());
    }

    @Test
    public void cancelAndTheDimAreaCloseTheDialogWithoutARequest() {
        MainActivity activity = mainScreenOf("0700555666");
        // Each pass opens a new dialog, and both the cancel button and the dimmed area must close
        // it.
        for (int button : new int[] {R.id.dialogCancelButton, R.id.dimBlack}) {
            Dialog dialog = unsubscribeFromMenu(activity);
            dialog.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(dialog.isShowing());
            // The dialog that was closed is still the latest one, so no further dialog opened. The
            // flag stays set because no request ran.
            assertSame(dialog, ShadowDialog.getLatestDialog());
        }
        assertTrue(pref.isLoggedIn());
    }

    @Test
    public void theAdBannerShowsTheServedImage() throws Exception {
        // Picasso keeps one instance per JVM; one that an earlier test made runs on that test's threads.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // Clearing the static field makes the next use of Picasso build a new instance on this
        // test's threads.
        singleton.setAccessible(true);
        singleton.set(null, null);
        ImageView ad = mainScreenOf("0700777888").findViewById(R.id.ad);
        waitUntil(() -> ad.getDrawable() != null);

        // The expected 320 by 50 size is that of the image file served at the ad path, so a match
        // shows the served image was loaded.
        assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        assertEquals(50, ((BitmapDrawable) ad.getDrawable()).getBitmap().getHeight());
    }
}
