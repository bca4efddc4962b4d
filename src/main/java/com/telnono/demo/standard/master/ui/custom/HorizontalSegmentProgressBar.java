/*
 * Horizontal progress bar split into segments, each taking a percentage of the width and owning a
 * pair of gradient colours. setProgress and setPortions store their values and clear the initiated
 * flag. The next onDraw then uses the laid-out size to recompute the segment lengths, the divider
 * width and the colour of the segment the progress falls in. Drawing layers a grey track, the
 * coloured fill up to the progress and white dividers at the segment boundaries.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class HorizontalSegmentProgressBar extends View {

    /**
     * One segment of the bar. portion is its share of the width in percent, clamped to 0..100.
     * colors needs at least two entries, because the first two feed the fill gradient.
     */
    public static class HorizontalSegment {

        int portion; // 0-100
        int[] colors;

        public HorizontalSegment(int portion, int[] colors) {

            if (portion < 0) {

                portion = 0;
            } else if (portion > 100) {

                portion = 100;
            }
            this.portion = portion;
            this.colors = colors;
        }
    }

    private Context context;
    private int[]   colors        = new int[]{Color.GREEN, Color.GREEN};
    /**
     * Default layout: six segments summing to 100, all sharing the same green pair.
     */
    private HorizontalSegment[] portions      = new HorizontalSegment[]{new HorizontalSegment(10, colors), new HorizontalSegment(10, colors), new HorizontalSegment(30, colors), new HorizontalSegment(20, colors), new HorizontalSegment(10, colors), new HorizontalSegment(20, colors)};
    private int     progress      = 0; // 0-100
    private boolean initiated     = false;
    private Paint   paintFront;
    private Paint   paintBack;
    private Paint   paintBreak;
    /**
     * Index of the segment the progress currently falls in, set by setActiveColor.
     */
    private int     activePortion = 0;
    private LinearGradient gradient;

    private int[] lengths;
    private int border;

    public HorizontalSegmentProgressBar(Context context) {
        super(context);

        this.context = context;
        paintFront = new Paint();
        paintBack = new Paint();
        paintBack.setColor(Color.LTGRAY);
        paintBack.setStyle(Paint.Style.FILL);
        paintBreak = new Paint();
        paintBreak.setColor(Color.WHITE);
        paintBreak.setStyle(Paint.Style.FILL);
        // Both calls run before layout, so the gradient built here uses a height of 0; initiate
        // builds it again with the real height on the first draw.
        setProgress(progress);
        setActiveColor();
    }

    public HorizontalSegmentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        paintFront = new Paint();
        paintBack = new Paint();
        paintBack.setColor(Color.LTGRAY);
        paintBack.setStyle(Paint.Style.FILL);
        paintBreak = new Paint();
        paintBreak.setColor(Color.WHITE);
        paintBreak.setStyle(Paint.Style.FILL);
        setProgress(progress);
        setActiveColor();
    }

    public HorizontalSegmentProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        paintFront = new Paint();
        paintBack = new Paint();
        paintBack.setColor(Color.LTGRAY);
        paintBack.setStyle(Paint.Style.FILL);
        paintBreak = new Paint();
        paintBreak.setColor(Color.WHITE);
        paintBreak.setStyle(Paint.Style.FILL);
        setProgress(progress);
        setActiveColor();
    }

    /**
     * Dividers are placed at cumulative shares, so segments whose portions add up to 100 span
     * exactly the width.
     */
    public void setPortions(HorizontalSegment[] portions) {

        this.portions = portions;
        this.initiated = false;
        invalidate();
    }

    public int getActivePortion() {

        return this.activePortion;
    }

    /**
     * Keeps a running sum of the portions and picks the first segment whose sum reaches the
     * progress. With portions 10, 10, 30, a progress of 15 selects index 1 and a progress of 10
     * still selects index 0. If the progress exceeds every sum, the previous colours and index are
     * kept. The fill gradient runs vertically from the bottom edge to the top.
     */
    private void setActiveColor() {

        int sum = 0;
        for (int i = 0; i != portions.length; i++) {

            sum += portions[i].portion;
            if (this.progress <= sum) {

                colors = portions[i].colors;
                activePortion = i;
                break;
            }
        }
        gradient = new LinearGradient(0, this.getHeight(), 0, 0, colors[0], colors[1], Shader.TileMode.MIRROR);
        paintFront.setShader(gradient);
        paintFront.setStyle(Paint.Style.FILL);
    }

    /**
     * Clamps the value to 0..100, then moves a value that sits one past a segment boundary one
     * step further. With portions 10, 10, a progress of 11 becomes 12 and 21 becomes 22.
     */
    public void setProgress(int progress) {

        if (progress > 100) {

            progress = 100;
        } else if (progress < 0) {

            progress = 0;
        }
        this.progress = progress;

        int sum = 0;
        for (int i = 0; i != portions.length; i++) {

            sum += portions[i].portion;

            if (this.progress == sum + 1) {

                this.progress++;
                break;
            }
        }
        this.initiated = false;
        invalidate();
    }

    /**
     * Runs lazily from onDraw because the width is only known after layout. Each length is the
     * portion's share of the width, truncated: a width of 537 and a portion of 30 give 161. The
     * divider is 4 dp wide.
     */
    private void initiate() {

        this.initiated = true;
        setActiveColor();

        int w = this.getWidth();
        lengths = new int[portions.length];

        for (int i = 0; i != portions.length; i++) {

            lengths[i] = (int) (w * 0.01 * portions[i].portion);
        }
        this.border = (int) ConversionUtil.convertDpToPixel(4, this.context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!this.initiated) {

            initiate();
        }

        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paintBack);
        canvas.drawRect(0, 0, (float) (this.getWidth() * progress * 0.01), this.getHeight(), paintFront);

        // Draws a divider at the start of every segment except the first, placed at the sum of the
        // preceding lengths. With lengths 50, 50, 150, dividers start at 50 and 100 and each
        // extends border pixels to the right.
        for (int i = 1; i != portions.length; i++) {

            int startLimit = 0;
            for (int x = 0; x != i; x++) {

                startLimit += lengths[x];
            }

            canvas.drawRect(startLimit, 0, startLimit + this.border, this.getHeight(), paintBreak);
        }
        super.onDraw(canvas);
    }
}
