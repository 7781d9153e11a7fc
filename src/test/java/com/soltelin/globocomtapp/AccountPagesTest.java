package com.soltelin.globocomtapp;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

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

    private void onGamePage(String operator, String msisdn) throws Exception {
        startOnGamePage(operator, msisdn);
        view(R.id.menuTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unsubscribeConfirmedClearsTheUserAndRestarts() throws Exception {
        onGamePage("etisalat", MSISDN);
        view(R.id.sd_unsubTV).performClick();
        waitForDialog("Don't miss our latest games collection added daily.");
        clickInDialog("unsubscribe");
        waitFor(() -> activity.isFinishing());
        assertFalse(AppSharedPrefSettings.getIsUSerLoggedIn(context));
        assertEquals("", AppSharedPrefSettings.getMSISDN(context));
        assertTrue(AppSharedPrefSettings.getuserDetailsJSON(context).contains("\"userIsSubscribed\":false"));
        assertEquals(BootUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUnsubscribeIsReported() throws Exception {
        onGamePage("etisalat", MSISDN);
        server.reset();
        view(R.id.sd_unsubTV).performClick();
        clickInDialog("unsubscribe");
        waitForDialog("Something went wrong! Retry again...");
        assertTrue(AppSharedPrefSettings.getIsUSerLoggedIn(context));
    }

    @Test
    public void unsubscribeBySmsOpensTheMessagingApp() throws Exception {
        onGamePage("du", "971551234567");
        view(R.id.sd_unsubTV).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:1066", sms.getDataString());
        assertEquals("STOP GAMES", sms.getStringExtra("sms_body"));
    }

    @Test
    public void termsAndMyAccountOpenInTheWebView() throws Exception {
        onGamePage("etisalat", MSISDN);
        assertEquals("TERMS & CONDITIONS", text(R.id.termsnconditionsTV));
        view(R.id.termsnconditionsTV).performClick();
        waitForScreen(WebViewFragment.class);
        assertEquals("http://portal.example/terms", shadowOf(WebViewFragment.webView).getLastLoadedUrl());
        assertFalse(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        waitForScreen(GamePageFragment.class);

        view(R.id.menuTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.sd_my_account_TV).performClick();
        waitForScreen(WebViewFragment.class);
        assertFalse(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals("http://portal.example/account?msisdn=" + MSISDN, shadowOf(WebViewFragment.webView).getLastLoadedUrl());
    }
}
