// Stand-in for Google Maps (not usable here): a framework fragment holding one GoogleMap stand-in;
// getMapAsync hands it over on the main looper.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MapViews.create(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        MapViews.deliver(map, callback);
    }
}
