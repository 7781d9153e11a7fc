/*
 * Tests the push-notification service and the analytics calls under Robolectric, against the
 * server that the AppDriver base class provides. Push tests call FCMservice directly and read the
 * posted notification and the broadcasts back through Robolectric shadows. The tracking test
 * drives the app through the number screen, then polls the server's recorded events until the
 * expected event arrives.
 */
package com.soltelin.globocomtapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.FCM.FCMservice;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndTrackingTest extends AppDriver {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the single posted notification and fails unless exactly one is present, so a second
     * post that adds a notification instead of replacing one is caught.
     */
    private Notification onlyNotification() {
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() {
        FCMservice service = Robolectric.setupService(FCMservice.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "New game!").addData("body", "Tower Loot is here.")
                .addData("img_url", server.url() + "/images/missing.png").build());
        Notification notification = onlyNotification();
        assertEquals("New game!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tower Loot is here.", notification.extras.getString(Notification.EXTRA_TEXT));
        // Robolectric keeps the intent the PendingIntent wraps, so the test can check which
        // activity a tap would open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BootUpActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("New game!", opens.getStringExtra("push"));

        // A message with no data falls back to the default title, and onlyNotification still finds
        // one notification, so the new one replaces the earlier one.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").build());
        assertEquals("We are missing you...", onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenIsStoredAndBroadcast() {
        Robolectric.setupService(FCMservice.class).onNewToken("token-1");
        // The "" default makes a missing token fail the check rather than return null.
        assertEquals("token-1", context.getSharedPreferences(AppSharedPrefSettings.PREFS_NAME, Context.MODE_PRIVATE).getString("fcmToken", ""));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("LOADBANNERADS", broadcast.getAction());
        assertEquals("token-1", broadcast.getStringExtra("fcm"));
        // The broadcast is limited to the app's own package, not sent to every receiver.
        assertEquals(context.getPackageName(), broadcast.getPackage());
    }

    /**
     * Events are held as the KPI name, a space, then the body; the trailing space keeps
     * "KPI_APP_INSTALL" from also counting a longer name that starts with it.
     */
    private long recorded(String kpi) {
        return server.events().stream().filter(event -> event.startsWith(kpi + " ")).count();
    }

    @Test
    public void trackedEventsReachTheTrackingEndpoint() throws Exception {
        startAtNumberScreen();
        submitNumber("5012");
        // Tracking is sent off the main thread, so the test polls until the event lands instead of
        // asserting at once.
        waitFor(() -> recorded("KCH_EVENT_KPI_MOBILE_NUMBER_ENTERED") == 1);
        String event = server.events().stream().filter(e -> e.startsWith("KCH_EVENT_KPI_MOBILE_NUMBER_ENTERED")).findFirst().get();
        assertTrue(event.contains("\"msisdn\":\"5012\""));
        assertTrue(event.contains("\"countryCode\":\"AE\""));
        assertTrue(event.contains("\"appId\":\"3001\""));
        // The four digits of "5012" fall short of the nine the country config expects, so the
        // event for the entered number is named as invalid.
        assertTrue(event.contains("\"kpiName\":\"KPI_MOBILE_NUMBER_INVALID\""));

        // the first open is sent once, not at the next start
        start();
        waitForScreen(com.soltelin.globocomtapp.Fragments.EnterNumberFragment.class);
        assertEquals(1, recorded("KCH_EVENT_KPI_APP_FIRST_OPEN"));

        // The install event is posted directly, with no screen involved, and the server should
        // receive the body with a "title":"kpi" field added after the caller's fields.
        new AppUtilities.SendAnalyticsInBackgroundInstall(context, new JSONObject().put("install", "yes"), "KPI_APP_INSTALL").execute();
        waitFor(() -> recorded("KPI_APP_INSTALL") == 1);
        assertTrue(server.events().contains("KPI_APP_INSTALL {\"install\":\"yes\",\"title\":\"kpi\"}"));
    }
}
