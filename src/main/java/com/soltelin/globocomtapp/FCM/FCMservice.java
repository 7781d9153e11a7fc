/*
 * Handles Firebase Cloud Messaging events: stores and broadcasts a new device token, and turns
 * each data message into a system notification. onMessageReceived reads title, body and img_url
 * from the data, with built-in defaults, and passes them with an intent back into BootUpActivity
 * to showNotification. showNotification makes the channel when needed and downloads the big
 * picture through getBitmapfromUrl before posting. Errors while handling a message are reported to
 * Crashlytics.
 */
package com.soltelin.globocomtapp.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class FCMservice extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored, then broadcast as the "fcm" extra on the same "LOADBANNERADS"
        // action that the pager uses, to this app's receivers only.
        AppSharedPrefSettings.setFCMtoken(getApplicationContext(), token);
        Intent intent = new Intent("LOADBANNERADS");
        intent.putExtra("fcm", token);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        try {
            if (remoteMessage.getData() != null) {
                Map<String, String> map = remoteMessage.getData();
                // The data map is turned into JSON so that optString can fall back to the defaults
                // for each missing key.
                JSONObject object = new JSONObject(map);
                String title="We are missing you...";
                String message="Check the latest game added now.";
                String  img_url="http://games.example/resources/FunBox_Preview/Alfy_600x1067.jpg";

                if (object != null && object.length() > 0) {

                    title = object.optString("title",title);
                    message = object.optString("body",message);
                    img_url = object.optString("img_url",img_url);
                }

                Intent mainAct = new Intent(FCMservice.this,BootUpActivity.class);
                mainAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the flag added just above, leaving SINGLE_TOP with CLEAR_TOP,
                // so a running BootUpActivity is reused rather than stacked.
                mainAct.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainAct.putExtra("push",title);

                showNotification(getApplicationContext(),title, message,mainAct,img_url);
            }
        } catch (Exception e) {
            // Crashlytics is set up here before logging, in case this service runs without the
            // app's own start-up.
            Fabric.with(this, new Crashlytics());
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds and posts the notification that reopens resultIntent when tapped and is dismissed on
     * tap.
     */
    public void showNotification(Context mContext, String title, String message, Intent resultIntent, String image_url) {

        String CHANNEL_ID = "default_channel_id";// The id of the channel.
        CharSequence name = "default_channel_name"; // The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

// Create the notification channel on Android O and above.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Creating a channel with an existing id does not make a duplicate, so this can run
            // for every message.
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_push)
                .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setContentTitle(title)
                .setChannelId(CHANNEL_ID)
                .setContentText(message);

        if (!TextUtils.isEmpty(image_url)) {
            // The image is fetched right here, on the calling thread; if it fails the bitmap is
            // null and the notification still posts.
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(image_url)));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder.setSound(uri);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so later messages
        // replace its "push" extra.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setAutoCancel(true);
        // The fixed id 1 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, notificationBuilder.build());

    }

    /**
     * Opens a plain connection, decodes the response body into a bitmap, and returns null for an
     * empty URL or any failure.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            // The connection is closed in every case, including after a successful return.
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }
}
