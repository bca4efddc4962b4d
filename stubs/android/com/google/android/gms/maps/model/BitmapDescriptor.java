package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Play services maps' BitmapDescriptor: the image of a marker, here a drawable
 * resource of the app.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    Drawable getDrawable(Context context) {
        return context.getDrawable(resourceId);
    }
}
