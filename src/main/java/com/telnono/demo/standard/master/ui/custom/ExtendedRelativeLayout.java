package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that turns itself, with its children, to a value on the half-circle gauge of
 * Dashboard.
 */
public class ExtendedRelativeLayout extends RelativeLayout {

    public ExtendedRelativeLayout(Context context) {
        super(context);
    }

    public ExtendedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same turn as ExtendedImageView.rotation: about the bottom centre, 0 to the right, max to
     * the left.
     */
    public void rotation(double value, float max, int width, int height) {
        setPivotX(width / 2f);
        setPivotY(height);
        setRotation((float) (90 - 180 * ExtendedImageView.ratio(value, max)));
    }
}
