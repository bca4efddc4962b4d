package com.telnono.demo.standard.master.service.pushnotification;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.util.NotificationUtil;
import com.telnono.demo.standard.master.ui.NotificationLandingActivity;

import java.util.Random;

import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    private NotificationManagerCompat mNotificationManagerCompat;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Logs the whole payload bundle, including every key and value.
        Log.e("Credit Ras", "PAYLOAD: " + data);
        String message = data.getString("message");
        String title = data.getString("title");
        String voucherId = "";
        String eventSubCategory = "";
        String eventEntityPk = "";
        String eventCategory = "";
        JSONObject jsonData = new JSONObject();
        try {
            // Each bundle value goes through JSONObject.wrap, so getString below returns
            // non-string values in string form.
            for (String key : data.keySet()) {
                jsonData.put(key, JSONObject.wrap(data.get(key)));
            }
            // getString throws when a key is missing, which abandons the remaining reads. Fields
            // read before the missing key keep their values, and the rest stay "".
            eventEntityPk = jsonData.getString(GCMConstants.PUSH_EVENT_ID);
            voucherId = jsonData.getString(GCMConstants.VOUCHER_ID);
            eventSubCategory = jsonData.getString(GCMConstants.PUSH_EVENT_ENTITY_TYPE);
            eventCategory = jsonData.getString(GCMConstants.PUSH_EVENT_CATEGORY_ID);
        } catch (Throwable t) {
            Log.e("Credit Ras", "JSON data problem");
        }
        // Runs even when parsing failed. The landing activity then receives empty strings, and
        // title or message may be null.
        sendNotification(title, message, voucherId, eventSubCategory, eventCategory, eventEntityPk);
    }


    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title   of the notification
     * @param message GCM message received.
     */
    private void sendNotification(String title, String message, String voucherId,
                                  String eventSubcat, String eventCat, String eventEntityPk) {
        // nextInt(8999) yields 0..8998, so ids fall between 1000 and 9998. Two messages that draw
        // the same id replace each other's notification.
        int notificationId = (new Random()).nextInt(8999) + 1000; //creates a random int different values (id of notification)
        // The builder needs a channel id for notifications to appear on Android 8.0 and later.
        String channelId = NotificationUtil.createNotificationChannel(this);

        Intent intent = new Intent(this, NotificationLandingActivity.class);
        intent.putExtra(GCMConstants.VOUCHER_ID, voucherId);
        intent.putExtra(GCMConstants.PUSH_EVENT_ENTITY_TYPE, eventSubcat);
        intent.putExtra(GCMConstants.PUSH_EVENT_CATEGORY_ID, eventCat);
        intent.putExtra(GCMConstants.PUSH_EVENT_ID, eventEntityPk);
        // If NotificationLandingActivity is already on the task stack, the activities above it are
        // cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code equals the notification id, so each notification gets its own
        // PendingIntent and its own extras. FLAG_ONE_SHOT allows a single use; Android 12 and later
        // refuse a PendingIntent that does not say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        notificationBuilder.setSmallIcon(R.drawable.push_notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent)
                .build();

        // Gets an instance of the NotificationManager service
        mNotificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

        mNotificationManagerCompat.notify(notificationId, notificationBuilder.build());
    }

}
