package com.telnono.demo.standard.master.service.pushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;

import java.io.IOException;

/**
 * A service that manages the GCM registration token
 */

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry is subscribed as "/topics/<name>".
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * Getting the device token from GCM in a IntentService class
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network. That is allowed here because onHandleIntent runs on
            // the worker thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            Log.i(TAG, "GCM Registration Token: " + token);

            // The token is stored first, so it stays saved even if sending or subscribing throws
            // afterwards.
            Preferences.setGcmRegistrationToken(token);

            // Send the token to the server
            sendRegistrationToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

            // Mark the token as sent
            Preferences.setSentGCMTokenToServer(true);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any failure, including a failed topic subscription, marks the token as not sent.
            Preferences.setSentGCMTokenToServer(false);
        }

        // Notify that registration has completed
        Intent registrationComplete = new Intent(GCMConstants.REGISTRATION_COMPLETE);
        // Sent on both success and failure. Listeners learn the outcome from the sent flag in
        // Preferences.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);


    }

    /**
     * Placeholder for sending the registration token to a server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
