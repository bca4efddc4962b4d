/*
 * Draws a transparent overlay of horizontal guide lines for a trend chart: a top line labelled
 * with the maximum value, a bottom line labelled with valueMin, and an optional average line
 * placed at a percentage of the chart height with a label from resources. Sizes and paints depend
 * on the laid-out height, so onDraw calls initiate once on the first draw and reuses the results
 * afterwards, and a later change of view size does not move the lines. setAverage and
 * setAverageVisible update the state and call invalidate to redraw.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TrendChartOverlay extends View {

    private Context context;

    private final float columnPix = 28.0f;
    /**
     * Chart height in pixels: the view height minus two column widths, so the bottom guide line
     * sits 2 * columnWidth above the view's bottom edge. It stays 0 until initiate runs.
     */
    private int height;
    private int columnWidth;
    private int columnThird;
    private int columnCenterOffset;
    private float textSize;
    private int textOffset;
    private Paint paintLine;
    private Paint paintText;

    private float avg = 90.0f;
    private String valueMax = "100";
    private String valueMin = "0";
    private String valueAvg = "Avg";
    private String activeText = "Week 19";
    /**
     * Y of the average line in pixels, kept between textSize and height - textSize so its label
     * fits inside the chart.
     */
    private float avgLineY;
    private boolean isInitiated = false;
    private boolean isAvgAbove = false;
    private boolean isAvgVisible = true;

    public void setAverageVisible(boolean isVisible){
        isAvgVisible = isVisible;
        invalidate();
    }

    /**
     * avgCustom is a percentage of the chart height. It is clamped to 4..96 so the line stays off
     * the edges. Before the first draw, height and textOffset are still 0, so initiate computes
     * avgLineY again.
     */
    public void setAverage(float avgCustom, double maxCustom) {
        // Locale.ENGLISH fixes '.' as the decimal separator. The pattern prints at most two
        // fraction digits and drops trailing zeros, so 100.0 becomes "100" and 12.5 becomes
        // "12.5".
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        format.applyPattern("######.##");
        avg = avgCustom;
        valueMax = format.format(maxCustom);
        if(avg>=96){
            avg = 96;
        }
        if(avg<=4){
            avg = 4;
        }
        // Y grows downward, so a higher average gives a smaller y. With height 288, avg 90 and
        // textOffset 4 this is 288 - 259.2 + 12 = 40.8.
        avgLineY = (height-(height*avg/100))+(textOffset*3);
        if(avgLineY<textSize){
            avgLineY = (int) textSize;
        }
        else if(avgLineY>height-textSize){
            avgLineY = (int) (height-textSize);
        }
        invalidate();
    }

    public TrendChartOverlay(Context context) {
        super(context);
        this.context = context;

        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);

        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    public TrendChartOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);

        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    public TrendChartOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);

        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    private void initiate() {

        if(avg>=96){
            avg = 96;
        }
        if(avg<=4){
            avg = 4;
        }

        isInitiated = true;

        columnThird = (int) (columnWidth / 3f);
        columnCenterOffset = columnThird - (int) (columnThird / 2f);

        // Example: with columnWidth 56 px in a view 400 px tall, height is 400 - 112 = 288.
        height = getHeight() - (columnWidth * 2);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.STROKE);
        textSize = ConversionUtil.convertDpToPixel(8f, context);
        paintText.setTextSize(textSize);
        paintText.setColor(getResources().getColor(R.color.colorBaseBlue));
        paintText.setTextAlign(Paint.Align.RIGHT);
        paintText.setFlags(Paint.SUBPIXEL_TEXT_FLAG);

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(1);
        paintLine.setColor(getResources().getColor(R.color.colorBaseBlue));

        textOffset = (int) ConversionUtil.convertDpToPixel(2, context);

        // Same formula as setAverage, now with the real height and textOffset. For height 288, avg
        // 90 and textOffset 4 the line lands at 40.8, inside the 16..272 range when textSize is
        // 16.
        avgLineY = (height - (height * avg / 100)) + (textOffset * 3);

        if(avgLineY<textSize){
            avgLineY = (int) textSize;
        }
        else if(avgLineY>height-textSize){
            avgLineY = (int) (height-textSize);
        }
        if(avgLineY>height/2){
            isAvgAbove=true;
        }
        else{
            isAvgAbove=false;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!isInitiated)
            initiate();


        canvas.drawColor(Color.TRANSPARENT);

        //horizontal lines
        canvas.drawLine(0, 0, getWidth(), 0, paintLine);
        canvas.drawLine(0, height, getWidth(), height, paintLine);

        // Right-aligned text ends textSize pixels from the right edge, and a baseline at y =
        // textSize puts the max label just below the top line.
        canvas.drawText(valueMax, getWidth() - textSize, textSize, paintText);
        // The baseline sits textOffset above the bottom line, so the label rests on that line.
        canvas.drawText(valueMin, getWidth() - textSize, height - textOffset, paintText);


        if (isAvgVisible) {
            canvas.drawLine(0, avgLineY, getWidth(), avgLineY, paintLine);

            // When avg is above 50 the line is in the upper half and the label baseline goes 4 *
            // textOffset below it; otherwise the label is drawn textOffset above the line.
            canvas.drawText(valueAvg,
                    getWidth() - textSize,
                    avgLineY + (avg>50 ? (textOffset * 4 ) : -textOffset),
                    paintText);
        }

        super.onDraw(canvas);
    }

}
