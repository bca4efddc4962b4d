package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.List;

/**
 * Stand-in for Google Play services maps' Circle: a filled, outlined circle of a radius in metres
 * around a point, kept in its map's circle list until removed.
 */
public final class Circle {

    /** Metres in one degree of latitude. */
    private static final double METERS_PER_DEGREE = 111320;

    private final int fillColor, strokeColor;
    private final float strokeWidth;
    private final List<Circle> owner;
    private final Runnable redraw;
    private LatLng center;
    private double radius;

    /** Made by GoogleMap.addCircle: owner is the map's circle list, redraw repaints the map. */
    public Circle(CircleOptions options, List<Circle> owner, Runnable redraw) {
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        this.owner = owner;
        this.redraw = redraw;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        redraw.run();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        redraw.run();
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    public void draw(Canvas canvas, Projection projection) {
        Point c = projection.toScreenLocation(center);
        Point n = projection.toScreenLocation(new LatLng(center.latitude + radius / METERS_PER_DEGREE, center.longitude));
        float r = Math.abs(c.y - n.y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(c.x, c.y, r, paint);
    }
}
