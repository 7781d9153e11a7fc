package com.soltelin.globocomtapp;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Fragments.EnterNumberFragment;
import com.soltelin.globocomtapp.Fragments.GamePageFragment;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Volley.SDKconfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric against the stand-in servers: starts BootUpActivity and waits
 * on the main looper for the answers.
 */
public abstract class AppDriver {

    protected static StandInServer server;
    protected BootUpActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer(new File("stubs/server/data"));
            System.setProperty(SDKconfig.SERVER_PROPERTY, server.url());
        }
    }

    @Before
    public void freshProcess() throws Exception {
        server.reset();
        BootUpActivity.appMainDataSkl = null;
        BootUpActivity.operatorDetailsModel = null;
        BootUpActivity.msisdnMain = "";
        BootUpActivity.showAdBtn = false;
        BootUpActivity.runnable = null;
        SDKconfig.appInstallModel = null;
    }

    protected BootUpActivity start() {
        activity = Robolectric.buildActivity(BootUpActivity.class).setup().get();
        return activity;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not met in time");
            Thread.sleep(10);
        }
    }

    protected void waitForScreen(final Class<? extends Fragment> screen) throws Exception {
        waitFor(() -> screen.isInstance(screen()));
    }

    /** Starts the app and waits for the number screen. */
    protected void startAtNumberScreen() throws Exception {
        start();
        waitForScreen(EnterNumberFragment.class);
    }

    /** Types a number on the number screen and taps the button (two seconds after any earlier tap). */
    protected void submitNumber(String number) throws Exception {
        EditText field = view(R.id.phonenoTV);
        field.setText("");
        for (char digit : number.toCharArray())
            field.append(String.valueOf(digit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        view(R.id.submitBTN).performClick();
    }

    /** Logs a subscribed user of the operator in, as a finished subscription leaves the app. */
    protected void loggedIn(String operator, String msisdn) {
        Context context = RuntimeEnvironment.getApplication();
        AppSharedPrefSettings.setIsUserLoggedIn(context, true);
        AppSharedPrefSettings.setOperatorName(context, operator);
        AppSharedPrefSettings.setMSISDN(context, msisdn);
        AppSharedPrefSettings.setShowTut(context, false);
        AppSharedPrefSettings.setuserDetailsJSON(context, "{\"userIsSubscribed\":true}");
        server.subscribe(msisdn);
    }

    /** Starts the app for a logged-in user and waits for the game list in the carousel. */
    protected void startOnGamePage(String operator, String msisdn) throws Exception {
        loggedIn(operator, msisdn);
        start();
        waitForCarousel(6);
    }

    protected boolean sideMenuOpen() {
        return ((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /** Opens the side menu from the game page's menu button and taps the entry. */
    protected void openMenuAndTap(int id) {
        view(R.id.menuTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sideMenuOpen());
        view(id).performClick();
    }

    protected RecyclerView carousel() {
        return view(R.id.viewpager_survey);
    }

    protected void waitForCarousel(int games) throws Exception {
        waitFor(() -> screen() instanceof GamePageFragment && carousel().getAdapter() != null
                && carousel().getAdapter().getItemCount() == games);
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for a showing dialog whose texts (one a line) contain the given text. */
    protected void waitForDialog(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    protected static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            return all.toString();
        }
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "\n" : "";
    }

    /** Clicks the dialog's view that shows the text. */
    protected void clickInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text))
                    return true;
            }
        } else if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        return false;
    }
}
