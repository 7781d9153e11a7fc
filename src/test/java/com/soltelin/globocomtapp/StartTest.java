/*
 * Checks the splash screen and then the number screen that the country config fills in. An RxJava
 * hook holds the IO work so the splash can be inspected before the geo-IP request completes.
 */
package com.soltelin.globocomtapp;

import android.view.View;

import com.soltelin.globocomtapp.Fragments.EnterNumberFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {

    @After
    public void realScheduler() {
        // Clears the IO scheduler hook after each test so the held scheduler cannot stall later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void splashThenNumberScreenFilledFromTheCountryConfig() throws Exception {
        // The geo-IP request waits until the splash has been checked.
        TestScheduler held = new TestScheduler();
        // Every IO scheduler request returns the held TestScheduler, so no background work runs
        // until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        start();
        assertEquals("Playhub", text(R.id.appname));
        assertEquals(View.VISIBLE, view(R.id.progressbar_loading).getVisibility());

        // The hook is cleared before the queued work is released, so any IO work scheduled later
        // runs on the real scheduler instead of waiting on held.
        RxJavaPlugins.reset();
        held.triggerActions();
        waitForScreen(EnterNumberFragment.class);
        assertEquals("Enter your mobile number", text(R.id.statusTV));
        // The dial code, price, and title all come from the config for the default country.
        assertEquals("+971", text(R.id.countryCodeTV));
        assertEquals("Subscribe", text(R.id.submitBTN));
        assertEquals("AED 2/day", text(R.id.price_TVs));
        assertEquals("Game Swipe", text(R.id.titleTV));
        assertEquals(View.VISIBLE, view(R.id.sliderRC).getVisibility());
    }
}
