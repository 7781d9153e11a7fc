package com.soltelin.globocomtapp;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Volley.SDKconfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import standin.StandInServer;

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
        BootUpActivity.msidnMAin = "";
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

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for a dialog to show and returns it. */
    protected Dialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
