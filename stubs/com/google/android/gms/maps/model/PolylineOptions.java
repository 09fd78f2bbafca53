/*
 * Stand-in for Google Play services' (Maps) class com.google.android.gms.maps.model.PolylineOptions.
 * Keeps the points, width, colour and z-index it was given (read back by the getters).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final ArrayList<LatLng> points = new ArrayList<LatLng>();
    private float width = 10.0f;
    private int color = 0xff000000;
    private float zIndex = 0;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng... points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public float getZIndex() {
        return zIndex;
    }
}
