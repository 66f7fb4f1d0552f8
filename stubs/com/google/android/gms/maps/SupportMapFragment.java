// Stand-in for Google Maps (not usable here): a support-library fragment holding one GoogleMap stand-in;
// getMapAsync hands it over on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MapViews.create(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        MapViews.deliver(map, callback);
    }
}
