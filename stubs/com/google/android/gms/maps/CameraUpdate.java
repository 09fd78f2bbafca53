/*
 * Stand-in for Google Play services' (Maps) class com.google.android.gms.maps.CameraUpdate.
 * Keeps either a whole CameraPosition, or a target with an optional zoom (NaN keeps the current
 * zoom); tilt and bearing are kept from the current camera in the second case.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.target = null;
        this.zoom = Float.NaN;
    }

    CameraUpdate(LatLng target, float zoom) {
        this.position = null;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        return new CameraPosition(target, newZoom, current.tilt, current.bearing);
    }
}
