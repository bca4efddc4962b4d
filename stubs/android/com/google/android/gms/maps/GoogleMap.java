package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services maps' GoogleMap (the maps library works only through the Play
 * services app, which these machines lack): keeps the markers, circles and lines the app adds and
 * the camera position, and draws them on the plain view of its MapFragment, with no map tiles.
 * getMarkers, getCircles, getPolylines and performMapClick are the stand-in's own, for tests and
 * for its view.
 */
public class GoogleMap {

    private static final float MAX_ZOOM = 21;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;

    /** The view that shows this map, while its fragment has one. */
    View view;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) view.postInvalidate();
        }
    };

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, redraw);
        circles.add(circle);
        redraw.run();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    /** Removes every marker, circle and line. */
    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        redraw.run();
    }

    /** Moves the camera at once (no animation). */
    public void animateCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        if (update.bounds != null) zoom = fitZoom(update.bounds, update.padding, zoom);
        camera = new CameraPosition(update.target, zoom);
        redraw.run();
    }

    /** The largest zoom that shows the bounds inside the view less the padding; the current zoom while the view has no size. */
    private float fitZoom(LatLngBounds bounds, int padding, float zoom) {
        int width = view == null ? 0 : view.getWidth() - 2 * padding;
        int height = view == null ? 0 : view.getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) return zoom;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double pixelsPerDegree = Math.min(lngSpan > 0 ? width / lngSpan : Double.MAX_VALUE,
                latSpan > 0 ? height / latSpan : Double.MAX_VALUE);
        return (float) Math.min(MAX_ZOOM, Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap on the map at point: calls the click listener; false when none is set. */
    public boolean performMapClick(LatLng point) {
        if (onMapClickListener == null) return false;
        onMapClickListener.onMapClick(point);
        return true;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    void draw(Canvas canvas, Context context) {
        Projection projection = getProjection();
        for (Circle circle : circles) circle.draw(canvas, projection);
        for (Polyline polyline : polylines) polyline.draw(canvas, projection);
        for (Marker marker : markers) marker.draw(canvas, projection, context);
    }
}
