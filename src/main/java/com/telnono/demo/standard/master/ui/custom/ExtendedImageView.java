package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that places itself by a value against a maximum: along a horizontal bar
 * (translation) or along the half-circle gauge of Dashboard (rotation).
 */
public class ExtendedImageView extends ImageView {

    public ExtendedImageView(Context context) {
        super(context);
    }

    public ExtendedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the view from the left end of its parent (0) to the right end (max). Values outside
     * 0..max stop at the ends, and a max of 0 keeps the view at the left.
     */
    public void translation(double value, double max, int parentWidth) {
        setTranslationX((float) (ratio(value, max) * (parentWidth - getWidth())));
    }

    /**
     * Turns the view about its bottom centre: a value of 0 points right, max points left, as the
     * gauge shows 0 on its right and max on its left.
     */
    public void rotation(double value, float max, int width, int height) {
        setPivotX(width / 2f);
        setPivotY(height);
        setRotation((float) (90 - 180 * ratio(value, max)));
    }

    static double ratio(double value, double max) {
        if (max <= 0)
            return 0;
        return Math.min(Math.max(value / max, 0), 1);
    }
}
