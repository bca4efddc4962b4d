/*
 * Image view that draws its image over a rounded, left-to-right, three-colour gradient background,
 * and rebuilds that background on every draw.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class HorizontalGradientView extends AppCompatImageView {

    public HorizontalGradientView(Context context) {
        super(context);
    }

    public HorizontalGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The background drawable is rebuilt on each draw with a 20-pixel corner radius and set
        // before super.onDraw draws the image over it.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{0xFF00D17A, 0xFFF4EA5B, 0xFFE4132B});
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        setBackground(gradientDrawable);

        super.onDraw(canvas);
    }

    /**
     * Alternative painter that strokes the view's bounds with an 80-pixel, round-capped outline.
     * Its gradient runs from the right edge to the left edge and is mirrored beyond the view's
     * width.
     */
    private void makeGradientCanvas(Canvas canvas) {

        int colors[] = new int[]{0xFF00D17A, 0xFFF4EA5B, 0xFFE4132B};

        Paint paint = new Paint();
        Shader shader = new LinearGradient(getWidth(), 0, 0, 0, colors, null, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        paint.setStrokeWidth(80);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), paint);
    }
}
