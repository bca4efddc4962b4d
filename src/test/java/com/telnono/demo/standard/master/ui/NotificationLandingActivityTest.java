/*
 * Drives a push alert from the backend's stored data to the landing screen the notification opens.
 * push fills a receive intent with the alert's id, voucher and code, runs the push listener
 * service on it and returns the single notification posted. open sends that notification's content
 * intent, builds the landing activity that was started and waits for its dialog to close before
 * any text is read. The landing field is set by open and read by text, so open must run first. The
 * two tests differ in the alert used: the one stored for the signed-in voucher, or the
 * deactivation acknowledgement left by switching the target area off.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.util.NotificationUtil;
import com.telnono.demo.standard.master.service.pushnotification.MyGcmListenerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationLandingActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set only by open; until then it is null and text would fail.
     */
    private NotificationLandingActivity landing;

    /** V1001's stored alert: the car left its target area. */
    @Test
    public void pushedAlertOpensTheLandingWithItsData() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        // The alert's id, voucher and code are copied into the push message below, so the landing
        // looks up this same alert.
        BackendServer.Alert alert = backend.server.lastAlert();
        Notification notification = push(alert);
        assertEquals(NotificationUtil.CHANNEL_ID, notification.getChannelId());
        assertEquals("Target area", notification.extras.getString(Notification.EXTRA_TITLE));
        // Android 12 and later (the app targets 34) refuse a PendingIntent that is not marked immutable or mutable.
        assertTrue(notification.contentIntent.isImmutable());

        open(notification);
        assertEquals("45.4642", text(R.id.textViewAlertLatitude));
        assertEquals("9.19", text(R.id.textViewAlertLongitude));
        assertEquals("Viale Fulvio Testi 280", text(R.id.textViewAlertAddress));
        assertEquals("Cinisello Balsamo", text(R.id.textViewAlertCity));
        assertEquals("5Km", text(R.id.textViewAlertRadius));
        // The expected date uses the same pattern and the app's selected language rather than the
        // device locale, so the check does not depend on where the test runs.
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", new Locale(Preferences.getSelectedLanguage().getLanguageCode()))
                .format(new Date(alert.date)), text(R.id.textViewAlertDate));
        assertEquals(landing.getString(R.string.FENCING_OUT), text(R.id.textViewAlertFencingInOut));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.textViewAlertFencingInOut).getVisibility());
    }

    /** The alert of a removed area has the area's place but no position of the car to look up. */
    @Test
    public void removedAreaAlertShowsThePlace() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        GeofenceActivity geofence = Robolectric.buildActivity(GeofenceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeofenceActivity.class)).setup().get();
        SwitchButton toggle = geofence.findViewById(R.id.switchGeofence);
        // The switch shows checked only once the area's state has loaded, so the test waits for
        // that before tapping it off.
        Backend.idleUntil(toggle::isChecked);
        toggle.performClick();
        // The header's right option confirms the change; the server then records an
        // acknowledgement alert, and the wait matches it by its code.
        geofence.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.idleUntil(() -> "ack.deactivate.targetarea".equals(backend.server.lastAlert().code));

        open(push(backend.server.lastAlert()));
        assertEquals(landing.getString(R.string.DEACTIVATE_TITLE), text(R.id.textViewNotificationHeader));
        assertEquals("45.4642", text(R.id.textViewAlertLatitude));
        assertEquals(landing.getString(R.string.ADDRESS_NOT_AVAILABLE), text(R.id.textViewAlertAddress));
    }

    /** The host hands the alert's push message to the app's listener; returns the notification it posted. */
    private static Notification push(BackendServer.Alert alert) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("from", "1234567890");
        message.putExtra("title", "Target area");
        message.putExtra("message", "Target area alert");
        message.putExtra("event_entity_pk", alert.id);
        message.putExtra("id_voucher", alert.voucherId);
        message.putExtra("id_event_comm_entity_type", "9");
        message.putExtra("event_comm_code", alert.code);
        // create followed by startCommand runs the service the way the system would deliver the
        // message; the arguments are flags 0 and start id 1.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification must exist, so none or a second one fails here instead of a
        // wrong one being returned.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** A tap on the notification, then the screen it opens, loaded. */
    private void open(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Sending the PendingIntent only records the started activity, so the landing has to be
        // built from that intent by hand.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationLandingActivity.class.getName(), opened.getComponent().getClassName());
        landing = Robolectric.buildActivity(NotificationLandingActivity.class, opened).setup().get();
        // The latest dialog right after setup is taken as the landing's loading dialog; the wait
        // ends once it stops showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.idleUntil(() -> !progress.isShowing());
        // A radius ending in Km shows the loaded data reached the views, a check both tests share
        // before their own asserts.
        assertTrue(text(R.id.textViewAlertRadius).endsWith("Km"));
    }

    /**
     * Fails with a cast error if the id names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) landing.findViewById(id)).getText().toString();
    }
}
