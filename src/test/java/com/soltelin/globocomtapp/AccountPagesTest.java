/*
 * Starts the app as a logged-in subscriber on the game page and drives side-menu entries through
 * AppDriver. The tests check that a confirmed unsubscribe clears the saved login and restarts
 * BootUpActivity, that a failed one shows an error dialog and keeps the login, that one operator's
 * unsubscribe goes out by SMS, and that the terms and account pages load in the web view.
 */
package com.soltelin.globocomtapp;

import android.content.Context;
import android.content.Intent;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Fragments.GamePageFragment;
import com.soltelin.globocomtapp.Fragments.WebViewFragment;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unsubscribe, terms and "my account", from the side menu of the game page. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends AppDriver {

    private static final String MSISDN = "971501234567";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unsubscribeConfirmedClearsTheUserAndRestarts() throws Exception {
        startOnGamePage("etisalat", MSISDN);
        openMenuAndTap(R.id.sd_unsubTV);
        waitForDialog("Don't miss our latest games collection added daily.");
        clickInDialog("unsubscribe");
        // The activity finishing signals that the restart has begun, so the saved values are read
        // only after it.
        waitFor(() -> activity.isFinishing());
        assertFalse(AppSharedPrefSettings.getIsUserLoggedIn(context));
        assertEquals("", AppSharedPrefSettings.getMSISDN(context));
        // The user details are rewritten with the subscription flag set to false rather than being
        // removed.
        assertTrue(AppSharedPrefSettings.getuserDetailsJSON(context).contains("\"userIsSubscribed\":false"));
        assertEquals(BootUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUnsubscribeIsReported() throws Exception {
        startOnGamePage("etisalat", MSISDN);
        // Resetting only now lets the game page load but makes the unsubscribe request below fail,
        // as the error dialog check expects.
        server.reset();
        openMenuAndTap(R.id.sd_unsubTV);
        clickInDialog("unsubscribe");
        waitForDialog("Something went wrong! Retry again...");
        assertTrue(AppSharedPrefSettings.getIsUserLoggedIn(context));
    }

    @Test
    public void unsubscribeBySmsOpensTheMessagingApp() throws Exception {
        // For this operator and number the menu tap starts the messaging activity directly, with
        // no confirmation dialog.
        startOnGamePage("du", "971551234567");
        openMenuAndTap(R.id.sd_unsubTV);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:1066", sms.getDataString());
        assertEquals("STOP GAMES", sms.getStringExtra("sms_body"));
    }

    @Test
    public void termsAndMyAccountOpenInTheWebView() throws Exception {
        startOnGamePage("etisalat", MSISDN);
        assertEquals("TERMS & CONDITIONS", text(R.id.termsnconditionsTV));
        openMenuAndTap(R.id.termsnconditionsTV);
        waitForScreen(WebViewFragment.class);
        assertEquals("http://portal.example/terms", shadowOf(WebViewFragment.webView).getLastLoadedUrl());
        // Tapping a menu entry also closes the side menu.
        assertFalse(sideMenuOpen());
        // Back returns to the game page so the menu can be opened again for the second entry.
        activity.onBackPressed();
        waitForScreen(GamePageFragment.class);

        openMenuAndTap(R.id.sd_my_account_TV);
        waitForScreen(WebViewFragment.class);
        assertFalse(sideMenuOpen());
        assertEquals("http://portal.example/account?msisdn=" + MSISDN, shadowOf(WebViewFragment.webView).getLastLoadedUrl());
    }
}
