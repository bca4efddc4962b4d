package com.telnono.demo.standard.master.ui.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Wires the screens' clickable views: click listeners, press feedback and enabled state.
 */
public class InteractionUtil {

    private static final float PRESSED_SCALE = 0.95f;
    private static final long PRESS_DURATION = 100;

    private static InteractionUtil instance;

    /**
     * Shrinks a pressed view a little and restores it on release. It returns false, so the view
     * still handles the touch itself, and only clickable views get the feedback: a view that does
     * not take the touch never sees its release.
     */
    private final View.OnTouchListener pressAnimator = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.isClickable() && v.isEnabled()) {
                        v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(PRESS_DURATION).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_DURATION).start();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private InteractionUtil() {
    }

    public static InteractionUtil getInstance() {
        if (instance == null) {
            instance = new InteractionUtil();
        }
        return instance;
    }

    /**
     * Adds press feedback only. No click listener is set, since some screens keep a button
     * without one until its input is valid.
     */
    public void setupAnimator(View view) {
        view.setOnTouchListener(pressAnimator);
    }

    public void setupAnimators(View... views) {
        for (View view : views) {
            setupAnimator(view);
        }
    }

    public void setupListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }
}
