package com.telnono.demo.standard.master.ui.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onTimerEnd once, on the UI thread, after the given delay, so several of them started
 * together fire staggered. Creating the object schedules it.
 */
public abstract class ConcurrentUtil {

    public ConcurrentUtil(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimerEnd();
            }
        }, delayMillis);
    }

    public abstract void onTimerEnd();
}
