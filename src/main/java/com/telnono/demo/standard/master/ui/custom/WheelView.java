/*
 * Draws a ring-shaped progress gauge: a faint background track with two soft shadow strokes under
 * it, sized by percentageEmpty, and a solid arc on top sized by percentageFull. onMeasure makes
 * the view square. initiate builds the bounding rectangles and paints once, on the first draw,
 * from the size at that moment. Each setter stores a fraction and calls invalidate to redraw.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class WheelView extends View {

    private Context context;

    private Paint empty;
    private Paint full;
    private Paint shadow;
    private Paint outerShadow;
    private Path path;
    private boolean isInitiated = false;

    /**
     * ARGB colours: the empty track is the full colour 0x3399CC with alpha 0x1A instead of 0xFF,
     * and the two shadows are black at alphas 0x0D and 0x05.
     */
    private int colorEmpty = 0x1A3399CC;
    private int colorFull = 0xFF3399CC;
    private int colorShadow = 0x0D000000;
    private int colorOuterShadow = 0x05000000;
    /**
     * Fractions of a full turn, not percentages: 0.25 sweeps 90 degrees, and 1 or more draws a
     * whole ring.
     */
    private float percentageEmpty = 0f;
    private float percentageFull = 0f;
    private RectF rectF;
    private RectF outerRectF;

    public WheelView(Context context) {
        super(context);
        this.context = context;
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        // Passing the width spec as the height spec makes the measured height follow the width, so
        // the view is square and the ovals are circles.
        super.onMeasure(pWidthMeasureSpec, pWidthMeasureSpec);
    }

    private void initiate() {

        isInitiated = true;

        outerRectF = new RectF();
        rectF = new RectF();

        float inset = ConversionUtil.convertDpToPixel(12f, context);

        // Strokes are centred on the oval, so the 24 dp outer shadow on a 12 dp inset reaches
        // exactly to the view edge.
        outerRectF.set( inset, inset, getWidth() - inset, getHeight() - inset );

        inset = ConversionUtil.convertDpToPixel(18f, context);


        // On this 18 dp inset, the 18 dp track and arc leave 9 dp to the edge and the 26 dp shadow
        // leaves 5 dp.
        rectF.set( inset, inset, getWidth() - inset, getHeight() - inset );

        outerShadow = new Paint();
        outerShadow.setColor(colorOuterShadow);
        outerShadow.setStyle(Paint.Style.STROKE);
        outerShadow.setStrokeWidth(ConversionUtil.convertDpToPixel(24f, context));
        outerShadow.setAntiAlias(true);
        outerShadow.setStrokeCap(Paint.Cap.ROUND); // butt, round, square


        shadow = new Paint();
        shadow.setColor(colorShadow);
        shadow.setStyle(Paint.Style.STROKE);
        shadow.setStrokeWidth(ConversionUtil.convertDpToPixel(26f, context));
        shadow.setAntiAlias(true);
        shadow.setStrokeCap(Paint.Cap.ROUND); // butt, round, square


        empty = new Paint();
        empty.setColor(colorEmpty);
        empty.setStyle(Paint.Style.STROKE);
        empty.setStrokeWidth(ConversionUtil.convertDpToPixel(18f, context));
        empty.setAntiAlias(true);
        empty.setStrokeCap(Paint.Cap.ROUND); // butt, round, square

        full = new Paint();
        full.setColor(colorFull);
        full.setStyle(Paint.Style.STROKE);
        full.setStrokeWidth(ConversionUtil.convertDpToPixel(18f, context));
        full.setAntiAlias(true);
        full.setStrokeCap(Paint.Cap.ROUND); // butt, round, square
    }

    public void setPercentageEmpty(float pPercentageEmpty) {
        percentageEmpty = pPercentageEmpty;
        invalidate();
    }

    public void setPercentageFull(float pPercentageFull) {
        percentageFull = pPercentageFull;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas pCanvas) {

        if (!isInitiated)
            initiate();

        // Arcs start at angle 0, the 3 o'clock position, and sweep clockwise. Later draws cover
        // earlier ones, so the full arc is painted over the empty track and its shadows, and round
        // caps extend each end by half the stroke width.
        pCanvas.drawArc(outerRectF, 0, 360 * percentageEmpty, false, outerShadow);
        pCanvas.drawArc(rectF, 0, 360 * percentageEmpty, false, shadow);
        pCanvas.drawArc(rectF, 0, 360 * percentageEmpty, false, empty);
        pCanvas.drawArc(rectF, 0, 360 * percentageFull, false, full);
        super.onDraw(pCanvas);

    }

}
