/*
 * Stand-in for Google Play services' (Maps) class com.google.android.gms.maps.model.BitmapDescriptorFactory.
 * fromBitmap wraps the Bitmap in a BitmapDescriptor stand-in that keeps it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
