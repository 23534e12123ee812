/*
 * Tests PrefManager against the shared preferences of the Robolectric application. Values written
 * through one instance are read back through new ones, which shows they are kept in storage and
 * not in the object. Clearing the login resets only the login flag. Objects saved as JSON come
 * back through Gson.
 */
package com.mireren.ecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.mireren.ecourse.helpers.BasicModal;
import com.mireren.ecourse.helpers.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesLastAcrossInstancesAndNullRemovesThem() {
        new PrefManager(context).setKeyMobile("0700123456");
        new PrefManager(context).setKeyMail("a@b.c");
        assertEquals("0700123456", new PrefManager(context).getKeyMobile());

        // Setting null removes the mobile key, so the getter gives null, while the mail key is
        // left as it was.
        new PrefManager(context).setKeyMobile(null);
        assertNull(new PrefManager(context).getKeyMobile());
        assertEquals("a@b.c", new PrefManager(context).getKeyMail());
    }

    @Test
    public void clearLoginInfoResetsOnlyTheLoginFlag() {
        PrefManager pref = new PrefManager(context);
        // Robolectric resets application state between tests, so the preferences start empty and
        // the flag reads false.
        assertFalse(pref.isLoggedIn());
        pref.setLoggedIn();
        pref.setPinSet();
        pref.setOtpSet();
        pref.setKeyMobile("0700123456");
        // A new instance already sees the flag, so setLoggedIn has written it before returning.
        assertTrue(new PrefManager(context).isLoggedIn());

        pref.clearLoginInfo();
        PrefManager again = new PrefManager(context);
        assertFalse(again.isLoggedIn());
        assertTrue(again.isPinSet());
        assertTrue(again.isOtpSet());
        // The PIN flag, the OTP flag and the mobile number all survive clearLoginInfo.
        assertEquals("0700123456", again.getKeyMobile());
    }

    @Test
    public void objectsComeBackFromJsonAndAMissingKeyGivesNull() {
        // The modal is built by Gson because BasicModal has no setters.
        BasicModal modal = new Gson().fromJson("{\"status\":\"OK\",\"msg\":\"hi\"}", BasicModal.class);
        new PrefManager(context).putDatainSharedPrefs("modal", modal);

        BasicModal read = (BasicModal) new PrefManager(context).getDatafromSharedPrefs(BasicModal.class, "modal");
        assertEquals("OK", read.getStatus());
        assertEquals("hi", read.getMsg());
        // A key that was never written gives null rather than an exception.
        assertNull(new PrefManager(context).getDatafromSharedPrefs(BasicModal.class, "other"));
    }
}
