package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services maps' Projection: turns points of the map into pixels of the
 * map view and back. A plain projection: the camera target sits at the view's centre and a degree
 * of latitude or longitude is 256 * 2^zoom / 360 pixels.
 */
public final class Projection {

    private final LatLng target;
    private final double pixelsPerDegree;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.target = camera.target;
        this.pixelsPerDegree = pixelsPerDegree(camera.zoom);
        this.width = width;
        this.height = height;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(width / 2.0 + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(height / 2.0 - (location.latitude - target.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - height / 2.0) / pixelsPerDegree,
                target.longitude + (point.x - width / 2.0) / pixelsPerDegree);
    }
}
