package com.telnono.demo.standard.master.ui.util;

import android.content.Context;

/**
 * Converts between density-independent pixels and screen pixels.
 */
public class ConversionUtil {

    /**
     * For example, 16 dp at density 3 (480 dpi) gives 48 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The inverse of convertDpToPixel: 48 px at density 3 gives 16 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
