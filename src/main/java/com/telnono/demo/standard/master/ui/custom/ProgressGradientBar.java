/*
 * Image view that draws a horizontal gradient band centred on a progress position, given as a
 * percentage of the view's width. setProgress turns the percentage into an x coordinate.
 * setGradientCenter builds the gradient around that point once the view has a height. onDraw fills
 * the band with that gradient, then lets the image draw on top.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class ProgressGradientBar extends ImageView {

    /**
     * Eleven colour stops, mirrored about the middle one and spread evenly across the band since
     * no positions are given.
     */
    private int[] gradientColors = new int[]{0x002D87B3, 0x222D87B3, 0x662D87B3, 0x992D87B3, 0xCC2D87B3, 0xFF2D87B3, 0xCC2D87B3, 0x992D87B3, 0x662D87B3, 0x222D87B3, 0x002D87B3,};
    private int gradientCenter = 59;
    private LinearGradient linearGradientPrimary;
    private Rect bounds;
    /**
     * Half-width of the band in pixels. The constructors set it to 120 dp, and it is replaced by
     * half the view width once a gradient is built.
     */
    private int progressWidth = 120;
    private Paint paint;

    private float progress = 50;

    public ProgressGradientBar(Context context) {
        super(context);
        paint = new Paint();
        bounds = new Rect();
        progressWidth = (int) ConversionUtil.convertDpToPixel(120, context);
        setProgress(progress);
    }

    public ProgressGradientBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        bounds = new Rect();
        progressWidth = (int) ConversionUtil.convertDpToPixel(120, context);
        setProgress(progress);
    }

    public ProgressGradientBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        bounds = new Rect();
        progressWidth = (int) ConversionUtil.convertDpToPixel(120, context);
        setProgress(progress);
    }

    /**
     * Before layout the height is 0, so no gradient is built and onDraw draws no band; setProgress
     * has to be called again after layout. Once laid out, the band spans center ± width/2. A width
     * of 400 and a center of 300 give a band from 100 to 500, drawn in the edge colours past the
     * ends.
     */
    private void setGradientCenter(int center) {

        this.gradientCenter = center;
        if (getHeight() != 0) {

            this.progressWidth = getWidth() / 2;
            linearGradientPrimary = new LinearGradient(gradientCenter - progressWidth, getHeight() / 2, gradientCenter + progressWidth, getHeight() / 2, gradientColors, null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    /**
     * The percentage is not clamped; a width of 400 and a progress of 75 give a center of 300.
     */
    public void setProgress(float progress) {

        this.progress = progress;
        setGradientCenter((int) (this.getWidth() * this.progress / 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);

        if (linearGradientPrimary != null) {

            paint.setShader(linearGradientPrimary);
            paint.setColor(Color.BLACK);
            int start = gradientCenter - progressWidth;
            int end = gradientCenter + progressWidth;
            bounds.set(start, 0, end, getHeight());

            canvas.drawRect(bounds, paint);
        }
        super.onDraw(canvas);
    }
}
