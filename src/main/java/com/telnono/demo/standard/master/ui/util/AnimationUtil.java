package com.telnono.demo.standard.master.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Short view animations.
 */
public class AnimationUtil {

    /**
     * Slides the view horizontally, from fromX to toX pixels away from its laid-out position.
     */
    public static void animX(View view, int duration, int fromX, int toX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Shows the view and fades it from transparent to opaque.
     */
    public static void animFadeIn(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Fades the view out, then removes it from the layout so it takes no more touches.
     */
    public static void animFadeOut(final View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
