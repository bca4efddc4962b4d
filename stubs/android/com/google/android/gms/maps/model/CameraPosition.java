package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' CameraPosition: the point at the centre of the map and
 * the zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
