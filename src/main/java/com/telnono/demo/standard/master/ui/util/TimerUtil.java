package com.telnono.demo.standard.master.ui.util;

import android.app.Activity;
import android.os.Handler;

/**
 * Runs onTimer once, on the activity's UI thread, after the given delay. Creating the object
 * schedules it; there is nothing to start or cancel.
 */
public abstract class TimerUtil {

    public TimerUtil(Activity activity, long delayMillis) {
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimer();
            }
        }, delayMillis);
    }

    public abstract void onTimer();
}
