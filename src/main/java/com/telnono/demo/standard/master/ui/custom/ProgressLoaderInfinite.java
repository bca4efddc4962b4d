package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.R;

/**
 * Indeterminate loader: an open ring that keeps turning while the view is visible.
 */
public class ProgressLoaderInfinite extends View {

    // One full turn per second.
    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public ProgressLoaderInfinite(Context context) {
        super(context);
        init();
    }

    public ProgressLoaderInfinite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.colorBaseBlue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 8;
        paint.setStrokeWidth(stroke);
        ring.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        canvas.drawArc(ring, start, 270, false, paint);
        // The next frame is asked only while shown, so a hidden loader stops turning.
        if (isShown())
            postInvalidateOnAnimation();
    }
}
