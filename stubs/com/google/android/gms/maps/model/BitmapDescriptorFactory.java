// Stand-in for Google Maps (not usable here): makes marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Needs no map to be ready first, unlike the real factory, which then throws.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;
    public static final float HUE_BLUE = 240.0F;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, hue);
    }
}
