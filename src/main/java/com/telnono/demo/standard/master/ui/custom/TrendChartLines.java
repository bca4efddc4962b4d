/*
 * Draws a line chart of values on a 0 to 100 scale, one fixed-width column per value, with two
 * labels under each column. A caller passes the points to setValues, which clamps them, sets the
 * view's LinearLayout width to one column per totalValuesCount and invalidates the view. The next
 * onDraw that has data runs initiate once, which builds the paints and derives the plot area from
 * the view's size at that moment. onDraw then draws the segments between points, the colored
 * labels and a ringed dot per point. animPercent scales both the vertical spread and the dot
 * radii, so at 0 every point sits on the baseline with a zero-size dot.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class TrendChartLines extends View {
    private int totalValuesCount;
    private String valueShort = "w";
    private String valueLong = "Week";
    private int yTop, yBottom, width;
    private int columnWidth;
    private int columnThird;
    private float ratio;
    private Paint paint;
    /**
     * Column width before ConversionUtil converts it into columnWidth; every x position in onDraw
     * is a multiple of the converted value.
     */
    private final float columnPix = 28;
    private final int topBottomOffset;
    private final float topBottomOffsetPix = 8;
    private int colorBlue, colorOrderActive, colorOrderInactive;
    private ChartValue chartValues[];
    private Paint paintText;
    private float textSize;
    /**
     * Only ever compared with -3 and -2 in onDraw, where it picks the dot-drawing branch.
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
     * 0-based index of the column whose label gets the active color, or -1 to give the last column
     * that color.
     */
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

    public static class ChartValue {
        public double value;
        public AxisValue axisValue;

        // A value of -1 marks a missing point that is not drawn.
        public ChartValue() {
            value = -1;
            axisValue = new AxisValue();
        }

        public ChartValue(double value, AxisValue axisValue) {
            this.value = value;
            this.axisValue = axisValue;
        }
    }

    public TrendChartLines(Context context) {
        super(context);
        this.context = context;
        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
        topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
        colorBlue = getResources().getColor(R.color.colorBaseBlue);
        colorOrderActive = getResources().getColor(R.color.colorBaseBlue);
        colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
    }

    public TrendChartLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
        topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
        colorBlue = getResources().getColor(R.color.colorBaseBlue);
        colorOrderActive = getResources().getColor(R.color.colorBaseBlue);
        colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
    }

    public TrendChartLines(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
        topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
        colorBlue = getResources().getColor(R.color.colorBaseBlue);
        colorOrderActive = getResources().getColor(R.color.colorBaseBlue);
        colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
    }

    /**
     * The array itself is stored, so the clamping below rewrites the caller's ChartValue objects.
     * totalValuesCount sets only the view width, while chartValues.length bounds every drawing
     * loop. A null array returns early and leaves the previous data in place.
     */
    public void setValues(ChartValue[] chartValues, int totalValuesCount, String valueShort, String valueLong, float animPercent, float avg, boolean isMatrix, int activePosition) {
        if (chartValues == null)
            return;
        this.activePosition = activePosition;
        this.totalValuesCount = totalValuesCount;
        this.chartValues = chartValues;
        this.avg = avg;
        this.animPercent = animPercent;
        // Until the first draw with data runs initiate, yBottom and yTop are 0 and this gives 0.
        // Initiate sets ratio with this same formula, so at animPercent 1 value 100 lands on yTop.
        ratio = (yBottom - yTop) * animPercent / 100f;
        // Keep points off the chart's very bottom and top edges.
        for (int i = 0; i != this.chartValues.length; i++) {
            // Only exact values are moved: 0.4 stays as it is, and 100 becomes 98 rather than 99.
            if (this.chartValues[i].value == 0)
                this.chartValues[i].value = 1;
            if (this.chartValues[i].value == 100)
                this.chartValues[i].value = 98;
        }
        // The cast needs LinearLayout params, so the view must already sit in a LinearLayout; 10
        // values with 56 px columns give a width of 560 px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        lp.width = columnWidth * totalValuesCount;
        this.setLayoutParams(lp);


        this.valueShort = valueShort;
        this.valueLong = valueLong;
        invalidate();
    }

    /**
     * isInitiated is never reset, so the width and height read here stay in use for every later
     * draw.
     */
    private void initiate() {
        isInitiated = true;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.colorBaseBlue));
        paint.setAntiAlias(true);
        columnThird = (int) (columnWidth / 3.0f);
        // With 56 px columns, columnThird is 18 and this offset is 18 - 9 = 9, so each point sits
        // 9 px left of its column's right edge. A 58 px column gives a third of 19 and an offset
        // of 19 - 9 = 10.
        columnCenterOffset = columnThird - (int) (columnThird / 2f);
        paint.setStrokeWidth(ConversionUtil.convertDpToPixel(2, context));
        width = getWidth() - columnWidth * 3;
        yBottom = getHeight() - columnWidth * 2;
        yTop = columnWidth;
        // Value 100 lands on yTop and value 0 on yBottom, at animPercent 1. For example, height
        // 300 and column 56 give yBottom 188 and 1.32 px per unit.
        ratio = (yBottom - yTop) * animPercent / (100f);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.STROKE);
        paintText.setAntiAlias(true);
        textSize = ConversionUtil.convertDpToPixel(10f, context);
        paintText.setTextSize(textSize);
        paintText.setColor(getResources().getColor(R.color.colorBaseBlue));
        paintText.setTextAlign(Paint.Align.RIGHT);

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(ConversionUtil.convertDpToPixel(1, context));
        paintLine.setColor(getResources().getColor(R.color.colorBaseBlue));

        // The band below yBottom is two columns high, and the upper label sits a third of it up
        // from the bottom: height 300 and column 56 give 300 - 112 / 3 = 263.
        textCenter = getHeight() - (getHeight() - yBottom) / 3;
        radiusOuter = ConversionUtil.convertDpToPixel(4, context);
        radiusInner = ConversionUtil.convertDpToPixel(3, context);

        whiteFill = new Paint();
        whiteFill.setColor(Color.WHITE);
        whiteFill.setStyle(Paint.Style.FILL);
        whiteFill.setAntiAlias(true);

        dot = new Paint();
        dot.setColor(Color.WHITE);
        dot.setStyle(Paint.Style.FILL);
        dot.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data initiate is skipped, so the view's size is read only once data has arrived.
        if ((chartValues == null) || (chartValues.length == 0)) {
            super.onDraw(canvas);
            return;
        }
        if (!isInitiated)
            initiate();
        // column is 1-based and ends at x = columnWidth * column.
        for (int column = 1; column <= chartValues.length; column++) {
            int x = columnWidth * column;
            if ((column < chartValues.length + 1) && (chartValues[column - 1].value != -1) && (column > 1) && (chartValues[column - 2].value != -1)) {
                // Joins the previous column's point to this one; the two x values differ by
                // exactly columnWidth. A missing point on either side leaves a gap. For a value of
                // 50 with a ratio of 1.32, the y is 188 - 66 = 122.
                canvas.drawLine(x - columnCenterOffset - columnWidth, yBottom - ratio * (float) (chartValues[column - 2].value),
                        x - columnCenterOffset, (float) (yBottom) - (float) (ratio * (chartValues[column - 1].value)), paint);

            }
            // The color is set again for each column, because paintText is shared by all labels.
            if (activePosition != -1) {
                if (column == activePosition + 1) {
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
            // Text is right-aligned, so each label ends at the column's right edge. Both labels
            // carry the valueShort prefix, and the lower one sits one textSize below the upper.
            canvas.drawText(valueShort + chartValues[column - 1].axisValue.upper, x, textCenter, paintText);
            canvas.drawText(valueShort + chartValues[column - 1].axisValue.lower, x, textCenter + textSize, paintText);
        }

        // Dots are drawn after every segment and label, so they cover the line ends.
        if (avg == -3.0f) {

            for (int i = 1; i <= chartValues.length; i++) {
                int x = columnWidth * i;
                if (i <= chartValues.length) {
                    if (chartValues[i - 1].value != -1) {
                        dot.setColor(colorBlue);
                        // A white disc goes first and the blue disc over it, leaving a white ring
                        // of radiusOuter - radiusInner around each point. Both radii scale with
                        // animPercent, so at 0.5 they are halved.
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
                        dot.setColor(colorBlue);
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
                        dot.setColor(colorBlue);
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusOuter, whiteFill);
                        canvas.drawCircle(x - columnCenterOffset, yBottom - ratio * (float) (chartValues[i - 1].value), animPercent * radiusInner, dot);

                    }
                }
            }
        }
        // Chart drawing comes first; the base View draw runs last on this path too.
        super.onDraw(canvas);
    }
}
