package com.telnono.demo.standard.master.rest.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.telnono.demo.standard.master.R;

/**
 * The app's one notification channel, which Android 8.0 and later need for a notification to
 * show.
 */
public class NotificationUtil {

    public static final String CHANNEL_ID = "master_standard_notifications";

    /**
     * Creates the channel, named after the app, when the system has channels; creating it again
     * changes nothing. Returns its id for NotificationCompat.Builder.
     */
    public static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.APP_NAME), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }
}
