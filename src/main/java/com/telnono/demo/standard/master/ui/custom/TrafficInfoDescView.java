/*
 * Draws a legend segment: a vertical bar in the color chosen by setColor, optionally topped by a
 * filled circle with a white outline and finished with a white outline arc at the bottom edge.
 * setColor sets only colorTopDark, which every filled shape in onDraw uses, and then requests a
 * redraw; setColorWithoutCircle turns the circles off first.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.telnono.demo.standard.master.R;

public class TrafficInfoDescView extends TrafficInfoDescBaseView {

	public enum TrafficInfoDetailsType {
		GREY,
		BLACK,
		RED,
		ORANGE,
		YELLOW,
		BLUE,
		GREEN
	}

	private int colorTopDark;
	private int colorTopMiddle;
	private int colorTopLight;
	private int colorBottomDark;
	private int colorBottomMiddle;
	private int colorBottomLight;
	private boolean isLeft;
	private boolean drawCircle = true;


	private Paint circlePaint;
    private Paint topPaint;
    private Paint bottomPaint;
    private Paint strokePaint;

	public TrafficInfoDescView(Context context) {
		super(context);
        init();
	}

	public TrafficInfoDescView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

    private void init() {
        // As an ARGB int, -1 is opaque white, and onDraw has no guard for it, so a view whose
        // color was never set draws white.
        colorTopDark = -1;
        colorTopMiddle = -1;
        colorTopLight = -1;
        colorBottomDark = -1;
        colorBottomMiddle = -1;
        colorBottomLight = -1;
        isLeft = false;

        circlePaint = new Paint();

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(getResources().getColor(R.color.txt_red));

        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(getResources().getColor(R.color.txt_red));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline width reuses the inherited 8 px strokeWidth, the same value that insets the
        // bar.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(getResources().getColor(android.R.color.white));
    }
	
	/**
	 * Only levels 5 down to -1 change the color, mapping to green, blue, yellow, orange, red,
	 * black and grey; any other value keeps the current one.
	 */
	public void setColor( int type, boolean direction) {
        if (type == 5) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_green);
        } else if (type == 4) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_blue);
        } else if (type == 3) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_yellow);
        } else if (type == 2) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_orange);
        } else if (type == 1) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_red);
        } else if (type == 0) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_black);
        } else if (type == -1) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_grey);
        }
		invalidate();
	}

    public void setColorWithoutCircle( int type, boolean direction) {
        // Nothing in this class sets the flag back to true, so after this call the view stays
        // without circles.
        drawCircle = false;
        setColor(type, direction);

    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

        circlePaint.setShader(new LinearGradient(width/2, (height - width)/2, width/2, (height + width)/2, colorTopDark, colorTopDark, Shader.TileMode.MIRROR));

		topPaint.setShader(new LinearGradient(width/2, 0, width/2, height, colorTopDark, colorTopDark, Shader.TileMode.MIRROR));

        // The bar runs the full height and is inset 16 px per side by strokeWidth plus
        // lineCircleDiff.
        canvas.drawRect((float) strokeWidth + lineCircleDiff, 0, width - strokeWidth - lineCircleDiff, height , topPaint);

        if (drawCircle) {
            // The circle's diameter is the width minus the stroke; for width 40 it has radius 16,
            // is centred at (20, 16) and fills y 0 to 32.
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2, (width - strokeWidth) / 2, circlePaint);
        }

        if (drawCircle) {
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2, (width - strokeWidth) / 2, strokePaint);

            // Centred at the height plus the radius, this circle touches the bottom edge, so only
            // the inner 4 px of its 8 px stroke fall inside the view, as an arc.
            canvas.drawCircle(width / 2, height + (width - strokeWidth) / 2, (width - strokeWidth) / 2, strokePaint);
        }
	}
}
