/*
 * Drives the number-entry and PIN flows against the server, which marks a number as paid only when
 * the test calls subscribe. The helpers type into the PIN field and, once the game page shows,
 * check the login state that the app saved to shared preferences. The tests cover field checks,
 * PIN delivery and verification, operator lookup by series, HLR, or a chooser, and the background
 * status poll.
 */
package com.soltelin.globocomtapp;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Fragments.EnterPinFragment;
import com.soltelin.globocomtapp.Fragments.GamePageFragment;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest extends AppDriver {

    /**
     * The national number 501234567 with the 971 dial code in front; the server keys PINs and
     * subscriptions by this full form.
     */
    private static final String MSISDN = "971501234567";

    private String enterPin(String pin) {
        ((EditText) view(R.id.pinET)).setText(pin);
        view(R.id.verifyBTN).performClick();
        return pin;
    }

    /**
     * Logged in, the normalised number, and subscribed in the stored user details must all hold
     * once the game page shows.
     */
    private void assertSubscribedOnGamePage(String msisdn) throws Exception {
        waitForScreen(GamePageFragment.class);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppSharedPrefSettings.getIsUserLoggedIn(context));
        assertEquals(msisdn, AppSharedPrefSettings.getMSISDN(context));
        assertTrue(AppSharedPrefSettings.getuserDetailsJSON(context).contains("\"userIsSubscribed\":true"));
    }

    @Test
    public void numberFieldChecks() throws Exception {
        startAtNumberScreen();
        ((EditText) view(R.id.phonenoTV)).setText("50");
        // Typing "50" leaves 7 of the 9 digits the country allows.
        assertEquals("7/9", text(R.id.digitsTV));

        submitNumber("");
        assertEquals("Please enter a mobile number.", ((EditText) view(R.id.phonenoTV)).getError().toString());
        submitNumber("5012");
        assertEquals("Enter valid Mobile no.", ((EditText) view(R.id.phonenoTV)).getError().toString());
        // Neither invalid try should lead to any recorded event that mentions sendOTP.
        assertEquals(0, server.events().stream().filter(e -> e.contains("sendOTP")).count());

        // a country config without SMS details or dial code
        server.locate("127.0.0.1", "OM");
        startAtNumberScreen();
        ((EditText) view(R.id.phonenoTV)).setText("9");
        // One typed digit shows "7/8", so this country's number length is 8.
        assertEquals("7/8", text(R.id.digitsTV));
    }

    @Test
    public void numberInSeriesGetsPinThenPaidPinSubscribes() throws Exception {
        startAtNumberScreen();
        // A leading 0 is dropped, so the PIN goes to 971501234567.
        submitNumber("0501234567");
        waitForScreen(EnterPinFragment.class);
        String pin = server.pinSentTo(MSISDN);
        assertNotNull(pin);

        enterPin("");
        assertEquals("Please enter the PIN.", ((EditText) view(R.id.pinET)).getError().toString());
        // The number is marked paid before the PIN is entered, because a correct PIN for an unpaid
        // number is refused.
        server.subscribe(MSISDN);
        enterPin(pin);
        assertSubscribedOnGamePage(MSISDN);
        assertEquals("etisalat", AppSharedPrefSettings.getOperatorName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongPinAndUnpaidPinAreShown() throws Exception {
        startAtNumberScreen();
        submitNumber("501234567");
        waitForScreen(EnterPinFragment.class);
        String pin = server.pinSentTo(MSISDN);
        // PINs are four random digits and can be "0000", so the wrong PIN is chosen to differ from
        // the real one.
        enterPin(pin.equals("0000") ? "1111" : "0000");
        waitForDialog("Wrong PIN, please try again.");
        enterPin(pin);
        // The correct PIN still fails while the number is unpaid, and the app stays on the PIN
        // screen.
        waitForDialog("Payment not completed: the subscription was not charged.");
        assertTrue(screen() instanceof EnterPinFragment);
    }

    @Test
    public void numberOutsideTheSeriesIsLookedUpByHlr() throws Exception {
        startAtNumberScreen();
        // A 58 number is outside the known series, so the operator comes from the HLR lookup.
        submitNumber("581234567");
        waitForScreen(EnterPinFragment.class);
        assertNotNull(server.pinSentTo("971581234567"));
        assertEquals("du", BootUpActivity.operatorDetailsModel.operator_name);
    }

    @Test
    public void unknownOperatorIsChosenFromTheList() throws Exception {
        startAtNumberScreen();
        // A 53 number matches no series and no HLR prefix, so the user picks the operator from a
        // list.
        submitNumber("531234567");
        waitForDialog("ETISALAT\nDU\nVIRGIN\n");
        clickInDialog("DU");
        waitForScreen(EnterPinFragment.class);
        assertNotNull(server.pinSentTo("971531234567"));
        assertEquals("du", BootUpActivity.operatorDetailsModel.operator_name);
    }

    @Test
    public void alreadySubscribedNumberGoesToTheGamePage() throws Exception {
        // Marking the number paid before the PIN request makes the server answer that it is
        // already subscribed, so the PIN screen is skipped.
        server.subscribe(MSISDN);
        startAtNumberScreen();
        submitNumber("501234567");
        assertSubscribedOnGamePage(MSISDN);
    }

    @Test
    public void statusPollLogsInOnceTheNumberIsSubscribed() throws Exception {
        startAtNumberScreen();
        submitNumber("501234567");
        waitForScreen(EnterPinFragment.class);
        server.subscribe(MSISDN);
        // Advancing the main looper by one status interval lets the poll run once and find the
        // number subscribed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BootUpActivity.STATUS_INTERVAL));
        assertSubscribedOnGamePage(MSISDN);
    }

    @Test
    public void watchVideoOpensTheLimitedAccessGamePage() throws Exception {
        startAtNumberScreen();
        // The watch-video button appears later than the screen, so the test waits for it to become
        // visible.
        waitFor(() -> view(R.id.submitBTNAds).getVisibility() == View.VISIBLE);
        view(R.id.submitBTNAds).performClick();
        waitForScreen(GamePageFragment.class);
        assertFalse(AppSharedPrefSettings.getIsUserLoggedIn(RuntimeEnvironment.getApplication()));
        // The limited-access page is reached without logging in and with a credit score of zero.
        assertEquals(0, AppSharedPrefSettings.getCreditScore(RuntimeEnvironment.getApplication()));
    }
}
