package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Google Cloud Messaging's GcmPubSub (play-services-gcm, which no registry serves).
 * Topic subscriptions live on the messaging server, which is not rebuilt here, so subscribe sends
 * nothing.
 */
public final class GcmPubSub {

    private GcmPubSub() {
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) {
    }
}
