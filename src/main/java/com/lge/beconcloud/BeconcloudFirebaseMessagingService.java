/*
 * Handles incoming push messages. When a message carries a data payload, it schedules a job for
 * CommonJobService and posts a high-priority notification built from the payload's title, body,
 * URL and ID_Site entries. Tapping the notification, or its full-screen intent, opens MainActivity
 * with the URL and site id as extras and the URL as intent data. Every notification uses the same
 * id, so a new one replaces the one before it. New registration tokens are only logged.
 */
package com.lge.beconcloud;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import androidx.core.app.NotificationCompat;

public class BeconcloudFirebaseMessagingService extends FirebaseMessagingService {

    public BeconcloudFirebaseMessagingService() {
    }

    private final String logTag = "debug";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        Log.d(logTag, "Foreground 일 때만 호출");
        Log.d(logTag, "From: " + remoteMessage.getFrom());

        // A message with an empty data map is only logged. When the map is non-empty, any of the
        // four keys that is missing reaches showNotification as null.
        if (remoteMessage.getData().size() > 0) {
            Log.d(logTag, "Message data payload : " + remoteMessage.getData());
            scheduleJob();
            showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().get("URL"), remoteMessage.getData().get("ID_Site"));
        }

        Log.d(logTag, "data : " + data);
        Log.d(logTag, "URL : " + remoteMessage.getData().get("URL"));
        Log.d(logTag, "ID_Site : " + remoteMessage.getData().get("ID_Site"));
        Log.d(logTag, "title : " + remoteMessage.getData().get("title"));
        Log.d(logTag, "body : " + remoteMessage.getData().get("body"));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(logTag, "newToken received");
    }

    /**
     * Builds a dispatcher on the Google Play driver and schedules a job with a fixed tag that runs
     * CommonJobService. No trigger or constraints are set on the builder.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.schedule(dispatcher.newJobBuilder()
                .setService(CommonJobService.class)
                .setTag("beconcloud-job-tag")
                .build());
    }

    private void showNotification(String title, String body, String url, String idSite) {
        Log.d(logTag, "sendNotification : " + body);
        Log.d(logTag, "sendNotification URL : " + url);
        Log.d(logTag, "sendNotification id_site : " + idSite);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("URL", url);
        // The payload key ID_Site becomes the extra ID_SITE, so the two spellings differ.
        intent.putExtra("ID_SITE", idSite);

        // The URL is also set as the intent data; a message without a URL leaves the data empty.
        intent.setData(url == null ? null : Uri.parse(url));

        // Clear activities above an existing MainActivity instead of stacking a new one
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once, so
        // after one tap or full-screen launch it no longer fires.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Log.d(logTag, "pendingIntent : " + pendingIntent);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Log.d(logTag, "defaultSoundUri : " + defaultSoundUri);

        // The vibration pattern alternates off and on in milliseconds, starting with a delay: wait
        // 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s. The channel id given here matches
        // the channel created below on Android 8.0 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setAutoCancel(true)
                .setColor(Color.RED)
                .setSmallIcon(R.drawable.becon_noti_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setFullScreenIntent(pendingIntent, true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26, so older versions skip this step and post to the
        // manager directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    "LG BECON cloud",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 1 means posting again replaces the notification currently shown rather than
        // adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
