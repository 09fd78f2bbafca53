/*
 * Stand-in for Google Play services' (Maps) class com.google.android.gms.maps.MapFragment.
 * It renders no map: its view is a plain empty View. It keeps one GoogleMap stand-in and hands it
 * to each getMapAsync callback once the fragment starts, as the real map comes only after its
 * screen's onCreate, or at once if it already has.
 * A test can get the same map by calling getMapAsync itself.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final ArrayList<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private boolean ready = false;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        ready = true;
        ArrayList<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(map);
        } else {
            pending.add(callback);
        }
    }
}
