// Stand-in for Google Maps (not usable here): the view a map fragment shows: a blank map surface (id 1) and
// the my-location button (id 2) inside one RelativeLayout, as the real map view nests them; and the map handed
// to getMapAsync callers on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class MapViews {
    private MapViews() {
    }

    /** Hands the map to the callback on the main looper, never inline, as the real fragments do. */
    static void deliver(GoogleMap map, OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    static View create(Context context) {
        FrameLayout root = new FrameLayout(context);
        RelativeLayout controls = new RelativeLayout(context);
        View surface = new View(context);
        surface.setId(1);
        controls.addView(surface, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView myLocationButton = new ImageView(context);
        myLocationButton.setId(2);
        controls.addView(myLocationButton, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(controls, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
