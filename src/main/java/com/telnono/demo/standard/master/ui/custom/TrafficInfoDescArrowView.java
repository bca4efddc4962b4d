/*
 * Draws a vertical arrow in a traffic legend color. setColor maps an integer level to a color
 * resource and stores a direction flag, and then onDraw paints a narrow bar with a triangular head
 * at the bottom or the top. The geometry comes from the view size and the insets inherited from
 * TrafficInfoDescBaseView, and nothing is drawn until a level in the recognised range has been
 * set.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import com.telnono.demo.standard.master.R;

public class TrafficInfoDescArrowView extends TrafficInfoDescBaseView {

	/**
	 * -1 means no color has been chosen yet; onDraw returns early while it holds.
	 */
	private int colorDark = -1;
	private int colorMiddle = -1;
	private int colorLight = -1;
	private boolean isDown;

	Paint bodyPaint;
	Paint arrowPaint;

	public TrafficInfoDescArrowView(Context context) {
		super(context);
		init();
	}

	public TrafficInfoDescArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		arrowPaint.setStrokeWidth(1);

		bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bodyPaint.setStyle(Paint.Style.FILL);

		path = new Path();
	}

	Path path;

	public enum TrafficInfoDetailsType {
		RED,
		YELLOW,
		GREEN,
	}

	/**
	 * Levels 5 down to -1 map to the green, blue, yellow, orange, red, black and grey legend
	 * colors, and any other value keeps the previous color; a true direction points the arrow
	 * down.
	 */
	public void setColor(int type, boolean direction) {
		Log.e("ARROW", "type " + type);
		if (type == 5) {
			colorDark = getResources().getColor(R.color.traffic_info_legend_green);
		} else if (type == 4) {
			colorDark = getResources().getColor(R.color.traffic_info_legend_blue);
		} else if (type == 3) {
			colorDark = getResources().getColor(R.color.traffic_info_legend_yellow);
		} else if (type == 2) {
			colorDark = getResources().getColor(R.color.traffic_info_legend_orange);
		} else if (type == 1) {
			colorDark = getResources().getColor(R.color.traffic_info_legend_red);
		} else if (type == 0) {
			colorDark = getResources().getColor(R.color.traffic_info_legend_black);
		} else if (type == -1) {
			colorDark = getResources().getColor(R.color.traffic_info_legend_grey);
		}

		isDown = direction;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		Log.e("ARROW", "isDown " + isDown);
		Log.e("ARROW", "width "+ width);
		Log.e("ARROW", "is white " + (colorDark == -1));

		if (colorDark == -1) return;

		path.reset();

		if (isDown) {
			arrowPaint.setColor(colorDark);

			// The start and end colors are equal, so the gradient gives a solid fill.
			bodyPaint.setShader(new LinearGradient(width/2, 0, width/2, height - width/2, colorDark, colorDark, Shader.TileMode.MIRROR));

			// The bar is inset by strokeWidth plus lineCircleDiff, 16 px per side, and stops where
			// the head begins; for a 40 by 100 view it spans x 16 to 24 and y 0 to 80, and the
			// triangle runs from its base at y 80 to its tip at (20, 100).
			canvas.drawRect((float) strokeWidth + lineCircleDiff, 0, width - strokeWidth - lineCircleDiff, height - width/2 , bodyPaint);

			path.setFillType(Path.FillType.EVEN_ODD);
			path.moveTo(0, height - width/2 );
			path.lineTo(width, height - width/2);
			path.lineTo(width/2, height);
			path.lineTo(0, height - width/2);
			path.close();
		} else {
			arrowPaint.setColor(colorDark);

			bodyPaint.setShader(new LinearGradient(width/2, width/2, width/2, height, colorDark, colorDark, Shader.TileMode.MIRROR));

			// Mirrors the down case: the bar starts at y = width/2 and the tip sits at the top
			// edge.
			canvas.drawRect((float) strokeWidth + lineCircleDiff, width/2, width - strokeWidth - lineCircleDiff, height, bodyPaint);

			path.setFillType(Path.FillType.EVEN_ODD);
			path.moveTo(0, width/2);
			path.lineTo(width, width/2);
			path.lineTo(width/2, 0);
			path.lineTo(0, width/2);
			path.close();
		}
		canvas.drawPath(path, arrowPaint);
	}
}
