/*
 * Turns each connectivity broadcast into one of two callbacks per registered listener, so
 * listeners learn online or offline without querying ConnectivityManager themselves.
 */
package com.telnono.demo.standard.master.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered at runtime for ConnectivityManager.CONNECTIVITY_ACTION. On every broadcast it reads
 * the active network and tells each listener whether the device is online.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Kept in registration order; a listener added twice is called twice per broadcast.
     */
    private List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as offline, just like one that exists but is not
        // connected.
        boolean connected = activeNetwork != null && activeNetwork.isConnected();
        for (NetworkStateReceiverListener listener : listeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    /**
     * A listener hears only broadcasts that arrive after it is added; the last known state is not
     * replayed.
     */
    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public interface NetworkStateReceiverListener {

        void networkAvailable();

        void networkUnavailable();
    }
}
