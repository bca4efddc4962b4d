package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.Projection;

import java.util.List;

/**
 * Stand-in for Google Play services maps' Marker: an image on a point of the map, kept in its
 * map's marker list until removed.
 */
public final class Marker {

    /** Size in pixels of an image without an intrinsic size. */
    private static final int DEFAULT_SIZE = 48;

    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private final List<Marker> owner;
    private final Runnable redraw;
    private LatLng position;

    /** Made by GoogleMap.addMarker: owner is the map's marker list, redraw repaints the map. */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.owner = owner;
        this.redraw = redraw;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    /** Draws the image with its anchor on the marker's point; a red dot when it has no image. */
    public void draw(Canvas canvas, Projection projection, Context context) {
        Point p = projection.toScreenLocation(position);
        Drawable d = icon == null ? null : icon.getDrawable(context);
        if (d == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, DEFAULT_SIZE / 4f, paint);
            return;
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : DEFAULT_SIZE;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : DEFAULT_SIZE;
        int left = Math.round(p.x - anchorU * w);
        int top = Math.round(p.y - anchorV * h);
        d.setBounds(left, top, left + w, top + h);
        d.draw(canvas);
    }
}
