/*
 * Draws a transparent overlay of horizontal guide lines for a trend chart: a top line labelled
 * with the maximum value, a bottom line labelled with valueMin, and an optional average line at a
 * percentage of the chart height. Compared with the blue variant, text is 10 dp, both paints use
 * the text_boxes_white colour, and the max label always shows two decimals. onDraw runs initiate
 * once, on the first draw, to size everything from the laid-out height. The setters store state
 * and call invalidate.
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

public class TrendChartOverlayReverse extends View {

    private Context context;

    private final float columnPix = 28.0f;
    /**
     * Chart height in pixels: the view height minus two column widths, set in initiate and 0
     * before it runs.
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
     * Y of the average line, kept between textSize and height - textSize so the label stays inside
     * the chart.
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
     * avgCustom is a percentage of the chart height, clamped to 4..96. Before the first draw,
     * height and textOffset are still 0, so initiate computes avgLineY again.
     */
    public void setAverage(float avgCustom, double maxCustom) {
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        // The pattern always prints at least one integer digit and exactly two fraction digits, so
        // 100.0 becomes "100.00" and 0.5 becomes "0.50"; Locale.ENGLISH fixes '.' as the
        // separator.
        format.applyPattern("#####0.00");

        avg = avgCustom;
        valueMax = format.format(maxCustom);
        if(avg>=96){
            avg = 96;
        }
        if(avg<=4){
            avg = 4;
        }
        // Y grows downward, so a larger avg moves the line up. With height 288, avg 50 and
        // textOffset 4 this gives 144 + 12 = 156.
        avgLineY = (height - (height * avg / 100)) + (textOffset * 3);
        if(avgLineY<textSize){
            avgLineY = (int) textSize;
        }
        else if(avgLineY>height-textSize){
            avgLineY = (int) (height-textSize);
        }
        invalidate();
    }

    public TrendChartOverlayReverse(Context context) {
        super(context);
        this.context = context;

        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);

        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    public TrendChartOverlayReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);

        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    public TrendChartOverlayReverse(Context context, AttributeSet attrs, int defStyle) {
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

        // Example: with columnWidth 56 px in a view 400 px tall, height is 288.
        height = getHeight() - (columnWidth * 2);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.STROKE);
        textSize = ConversionUtil.convertDpToPixel(10f, context);
        paintText.setTextSize(textSize);
        paintText.setColor(getResources().getColor(R.color.text_boxes_white));
        paintText.setTextAlign(Paint.Align.RIGHT);
        paintText.setFlags(Paint.SUBPIXEL_TEXT_FLAG);

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(1);
        paintLine.setColor(getResources().getColor(R.color.text_boxes_white));

        textOffset = (int) ConversionUtil.convertDpToPixel(2, context);

        // Recomputed here because height and textOffset were 0 if setAverage ran before layout.
        // With a textSize of 20 px, the line is kept between 20 and height - 20.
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

        // The baseline at y = textSize keeps the max label just under the top line, right-aligned
        // textSize pixels from the right edge.
        canvas.drawText(valueMax, getWidth() - textSize, textSize, paintText);
        canvas.drawText(valueMin, getWidth() - textSize, height - textOffset, paintText);


        if (isAvgVisible) {
            canvas.drawLine(0, avgLineY, getWidth(), avgLineY, paintLine);

            // Above 50 the label goes 4 * textOffset below the line, otherwise textOffset above
            // it, so it stays on the side facing the chart's middle.
            canvas.drawText(valueAvg,
                    getWidth() - textSize,
                    avgLineY + (avg>50 ? (textOffset * 4 ) : -textOffset),
                    paintText);
        }

        super.onDraw(canvas);
    }

}
