/*
 * Starts the app under three conditions that should each stop it with an error dialog: no network,
 * a caller placed in a country with no config, and a country whose config disables the app.
 */
package com.soltelin.globocomtapp;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartErrorsTest extends AppDriver {

    @Test
    public void noInternet() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        waitForDialog("No internet!");
    }

    @Test
    public void countryWithoutConfig() throws Exception {
        server.locate("127.0.0.1", "KW");
        start();
        waitForDialog("App initialization failed. Try to re-open the app!");
    }

    @Test
    public void appDisabledInTheCountry() throws Exception {
        server.locate("127.0.0.1", "QA");
        start();
        waitForDialog("This app is disabled in your country!");
    }
}
