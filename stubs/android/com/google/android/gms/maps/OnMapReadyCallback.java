package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps' OnMapReadyCallback: receives the map of a MapFragment.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
