/*
 * Draws a gauge: a semicircular band shaded from green on the right through yellow to red on the
 * left, with the lancette image at the bottom centre and a cloud image near the top. Every
 * constructor obtains a VelocityTracker and then builds the same child views in code. Each draw
 * pass regenerates the band bitmap at the view's current size and puts it into the full-size
 * background image view, so the band follows size changes.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.telnono.demo.standard.master.R;

public class Dashboard extends RelativeLayout {

    ExtendedImageView dashboardView;
    ExtendedImageView lancetteView;
    ExtendedImageView cloudView;
    ExtendedRelativeLayout cloudLayout;

    private VelocityTracker velocity;
    private float radiansAngle = 0;






    public Dashboard(Context context) {
        super(context);
        velocity = VelocityTracker.obtain();
        common();
    }

    public Dashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        velocity = VelocityTracker.obtain();
        common();
    }

    public Dashboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        velocity = VelocityTracker.obtain();
        common();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Dashboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        velocity = VelocityTracker.obtain();
        common();
    }


    private void common() {

        // The gradient holder fills the whole layout, so the generated bitmap, which is made at
        // the layout's width and height, lines up with it.
        dashboardView = new ExtendedImageView(getContext());
        LayoutParams dashboardParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dashboardParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        dashboardView.setId(R.id.dashboard);
        addView(dashboardView,dashboardParams);

        lancetteView = new ExtendedImageView(getContext());
        lancetteView.setImageResource(R.mipmap.lancette);
        LayoutParams lancetteParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lancetteParams.addRule(CENTER_HORIZONTAL, TRUE);
        lancetteParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        lancetteView.setId(R.id.lancette);
        addView(lancetteView,lancetteParams);


        cloudLayout = new ExtendedRelativeLayout(getContext());
        LayoutParams cloudLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cloudLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
        cloudLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        cloudLayoutParams.addRule(CENTER_VERTICAL, TRUE);
        cloudLayout.setId(R.id.layoutCloud);
        addView(cloudLayout,cloudLayoutParams);


        cloudView = new ExtendedImageView(getContext());
        cloudView.setImageResource(R.mipmap.dashboard_cloud);
        LayoutParams cloudViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cloudViewParams.addRule(CENTER_HORIZONTAL, TRUE);
        cloudViewParams.addRule(ALIGN_PARENT_TOP, TRUE);
        cloudViewParams.setMargins(0, 30, 0, 0);
        cloudView.setId(R.id.cloud);
        cloudLayout.addView(cloudView, cloudViewParams);


        // A RelativeLayout skips onDraw by default, like other view groups. Clearing that flag is
        // what lets onDraw below run and refresh the band bitmap.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dashboardView.setImageBitmap(makeGradientCanvas(getWidth(), getHeight()));
        super.onDraw(canvas);
    }

    private Bitmap makeGradientCanvas(int canvasWidth, int canvasHeight) {

        Bitmap canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();

        float marginLeft = getWidth() / 6.0F;
        int[] gradientColors = new int[3];
        gradientColors[0] = 0xFF00D17A;//GREEN
        gradientColors[1] = 0xFFF4EA5B;//YELLOW
        gradientColors[2] = 0xFFE4132B;//RED

        // The gradient runs from x = width to x = 0, so the first colour, green, sits at the right
        // edge and red at the left. Because it spans the full width, the mirror tiling never
        // repeats it.
        Shader shader = new LinearGradient(getWidth(), 0, 0, 0, gradientColors, null, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(80);
        paint.setStrokeCap(Paint.Cap.ROUND);


        // For a 600 by 400 view the margin is 100 and the oval is (100, 60, 500, 660). Its centre
        // sits at height minus 40, which is 360, and the 40-pixel offsets equal half the 80-pixel
        // stroke, so the band's round ends reach the bottom edge.
        RectF rectf = new RectF(marginLeft, marginLeft - 40, getWidth() - marginLeft, getHeight() * 2 - marginLeft - 40);

        // Starting at 180 degrees and sweeping 180 clockwise draws the upper half of the oval,
        // from its left end over the top to its right end.
        canvas.drawArc(rectf, 180, 180, false, paint);

        return canvasBitmap;
    }


}
