/*
 * Draws a line chart of values on a 0 to 100 scale, one fixed-width column per value, with a
 * single label under each column, in white on gray colors. setValues stores and clamps the points,
 * sets the view's LinearLayout width to totalValuesCount columns and invalidates the view. The
 * first onDraw with data runs initiate once to build the paints and fix the plot area from the
 * current size. onDraw then draws segments, labels and ringed dots. dateOffset selects the
 * highlighted label by its 1-based column, and animPercent scales heights and dot sizes together.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class TrendChartLinesReverse extends View {
    private int totalValuesCount;
    private String valueShort = "w";
    private String valueLong = "Week";
    private int yTop, yBottom, width;
    private int columnWidth;
    private int columnThird;
    private float ratio;
    private Paint paint;
    /**
     * Column width given to ConversionUtil; the converted columnWidth spaces all columns, points
     * and labels.
     */
    private final float columnPix = 28;
    private final int topBottomOffset;
    private final float topBottomOffsetPix = 8;
    private int colorWhite, colorOrderActive, colorOrderInactive;
    private ChartValueReverse chartValues[];
    private Paint paintText;
    private float textSize;
    /**
     * Read only by the comparisons with -3 and -2 that choose a dot-drawing branch.
     */
    private float avg = 67.0f;

    private boolean isInitiated = false;
    private Paint paintLine;
    private int textCenter;
    private Context context;
    private int columnCenterOffset;
    private Paint whiteFill, dot;
    private float radiusInner, radiusOuter, animPercent = 0;
    /**
     * 1-based column whose label gets the active color while activePosition is not -1.
     */
    private int dateIndexOffset;
    private int activePosition;

    public static class AxisValue {
        public String upper;
        public String lower;

        public AxisValue() {
            upper = "";
            lower = "";
        }

        public AxisValue(String upper, String lower) {
            this.upper = upper;
            this.lower = lower;
        }
    }

    public static class ChartValueReverse {
        public double value;
        public AxisValue axisValue;

        // A value of -1 marks a missing point that is not drawn.
        public ChartValueReverse() {
            value = -1;
            axisValue = new AxisValue();
        }

        public ChartValueReverse(double value, AxisValue axisValue) {
            this.value = value;
            this.axisValue = axisValue;
        }
    }

    public TrendChartLinesReverse(Context context) {
        super(context);
        this.context = context;
        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
        topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
        colorWhite = getResources().getColor(R.color.text_boxes_white);
        colorOrderActive = getResources().getColor(R.color.text_boxes_white);
        colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
    }

    public TrendChartLinesReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
        topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
        colorWhite = getResources().getColor(R.color.text_boxes_white);
        colorOrderActive = getResources().getColor(R.color.text_boxes_white);
        colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
    }

    public TrendChartLinesReverse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
        topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
        colorWhite = getResources().getColor(R.color.text_boxes_white);
        colorOrderActive = getResources().getColor(R.color.text_boxes_white);
        colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
    }

    /**
     * The same array is kept, so the clamping below changes the caller's ChartValueReverse
     * objects. The view width follows totalValuesCount, but the drawing loops follow
     * chartValues.length. With a null array the method returns before any field changes.
     */
    public void setValues(ChartValueReverse[] chartValues, int totalValuesCount, String valueShort, String valueLong, float animPercent, float avg, boolean isMatrix, int activePosition, int dateOffset) {
        if (chartValues == null)
            return;
        this.activePosition = activePosition;
        this.totalValuesCount = totalValuesCount;
        this.dateIndexOffset = dateOffset;
        this.chartValues = chartValues;
        this.avg = avg;
        this.animPercent = animPercent;
        // yBottom and yTop stay 0 until initiate has run, so this yields 0 before the first draw
        // with data. Initiate sets it with this same formula.
        ratio = (yBottom - yTop) * animPercent / 100f;
        // Keep points off the chart's very bottom and top edges.
        for (int i = 0; i != this.chartValues.length; i++) {
            // The tests are exact: 99.5 is left alone, and 100 is pulled down to 98.
            if (this.chartValues[i].value == 0)
                this.chartValues[i].value = 1;
            if (this.chartValues[i].value == 100)
                this.chartValues[i].value = 98;
        }
        // The parent must be a LinearLayout for this cast to hold; 7 values at 56 px per column
        // make the view 392 px wide.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        lp.width = columnWidth * totalValuesCount;
        this.setLayoutParams(lp);


        this.valueShort = valueShort;
        this.valueLong = valueLong;
        invalidate();
    }

    /**
     * Runs only once, because isInitiated stays true, so later size changes do not move yBottom,
     * yTop or textCenter.
     */
    private void initiate() {
        isInitiated = true;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.text_boxes_white));
        paint.setAntiAlias(true);
        columnThird = (int) (columnWidth / 3.0f);
        // The point offset is the rounded-up half of a third of the column: 56 px gives 18 and
        // then 9, so points sit 9 px left of each right edge.
        columnCenterOffset = columnThird - (int) (columnThird / 2f);
        paint.setStrokeWidth(ConversionUtil.convertDpToPixel(2, context));
        width = getWidth() - columnWidth * 3;
        yBottom = getHeight() - columnWidth * 2;
        yTop = columnWidth;
        // At animPercent 1 this maps 0 to yBottom and 100 to yTop. A 300 px height with 56 px
        // columns gives yBottom 188 and 1.32 px per unit.
        ratio = (yBottom - yTop) * animPercent / (100f);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.STROKE);
        paintText.setAntiAlias(true);
        textSize = ConversionUtil.convertDpToPixel(9.5f, context);
        paintText.setTextSize(textSize);
        paintText.setColor(getResources().getColor(R.color.text_boxes_white));
        paintText.setTextAlign(Paint.Align.RIGHT);

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(ConversionUtil.convertDpToPixel(1, context));
        paintLine.setColor(getResources().getColor(R.color.text_boxes_white));

        // Puts the label baseline a third of the way up the two-column band under the plot; height
        // 300 and column 56 give 263.
        textCenter = getHeight() - (getHeight() - yBottom) / 3;
        radiusOuter = ConversionUtil.convertDpToPixel(4, context);
        radiusInner = ConversionUtil.convertDpToPixel(3, context);

        whiteFill = new Paint();
        // Despite its name, this paint fills the outer disc with gray99, which shows as a ring
        // around the white inner dot.
        whiteFill.setColor(getResources().getColor(R.color.gray99));
        whiteFill.setStyle(Paint.Style.FILL);
        whiteFill.setAntiAlias(true);

        dot = new Paint();
        dot.setColor(getResources().getColor(R.color.text_boxes_white));
        dot.setStyle(Paint.Style.FILL);
        dot.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without points nothing is drawn and initiate does not run, so the size is read only once
        // data is present.
        if ((chartValues == null) || (chartValues.length == 0)) {
            super.onDraw(canvas);
            return;
        }
        if (!isInitiated)
            initiate();
        // column counts from 1 and ends at x = columnWidth * column.
        for (int column = 1; column <= chartValues.length; column++) {
            int x = columnWidth * column;
            if ((column < chartValues.length + 1) && (chartValues[column - 1].value != -1) && (column > 1) && (chartValues[column - 2].value != -1)) {
                // The line starts at the previous column's point, exactly columnWidth to the left,
                // and ends at this one. It is drawn only when neither point is -1.
                canvas.drawLine(x - columnCenterOffset - columnWidth, yBottom - ratio * (float) (chartValues[column - 2].value),
                        x - columnCenterOffset, (float) (yBottom) - (float) (ratio * (chartValues[column - 1].value)), paint);

            }
            // paintText is reused for every label, so its color is set anew on each pass.
            if (activePosition != -1) {
                // dateIndexOffset is compared to the 1-based column directly, unlike the 0-based
                // activePosition, which here only switches modes. An activePosition of -1
                // highlights the last column.
                if (column == dateIndexOffset) {
                    paintText.setColor(colorOrderActive);
                } else {
                    paintText.setColor(colorOrderInactive);
                }
            } else {
                if (column == (chartValues.length)) {
                    paintText.setColor(colorOrderActive);
                } else {
                    paintText.setColor(colorOrderInactive);
                }
            }
            // Right alignment ends the label at x. Only the upper text is drawn, with the
            // valueShort prefix; axisValue.lower is not shown.
            canvas.drawText(valueShort + chartValues[column - 1].axisValue.upper, x, textCenter, paintText);

        }

        // Dots come after all lines and labels, so they sit on top of the segment ends.
        if (avg == -3.0f) {

            for (int i = 1; i <= chartValues.length; i++) {
                int x = columnWidth * i;
                if (i <= chartValues.length) {
                    if (chartValues[i - 1].value != -1) {
                        dot.setColor(colorWhite);
                        // Draws the outer gray disc first and then the white inner disc. Both
                        // radii scale with animPercent: at 1 they are the full 4 dp and 3 dp
                        // conversions, and at 0 nothing shows.
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusOuter, whiteFill);
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusInner, dot);
                    }
                }
            }
        } else if (avg == -2.0f) {
            for (int i = 1; i <= chartValues.length; i++) {
                int x = columnWidth * i;
                if (i <= chartValues.length) {
                    if (chartValues[i - 1].value != -1) {
                        dot.setColor(colorWhite);
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusOuter, whiteFill);
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusInner, dot);


                    }
                }
            }
        } else {
            for (int i = 1; i <= chartValues.length; i++) {
                int x = columnWidth * i;
                if (i <= chartValues.length) {
                    if (chartValues[i - 1].value != -1) {
                        dot.setColor(colorWhite);
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusOuter, whiteFill);
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusInner, dot);

                    }
                }
            }
        }
        // The base View draw is called after the chart has been painted.
        super.onDraw(canvas);
    }
}
