/*
 * Shows one station on an embedded Google map in the details screen. loadMap() makes the map
 * wrapper visible and requests the map asynchronously. onMapReady() stores the map, keeps the
 * surrounding ScrollView from taking touch gestures on the map's placeholder view, adds the
 * station marker with its info window open and moves the camera to it. With location permission it
 * also enables the my-location layer and gives one of the map's inner views fixed layout params.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.Station;

public class StationMapController implements OnMapReadyCallback {
    private static final String TAG = StationMapController.class.getCanonicalName();
    private final Activity activity;
    private final View mapWrapper;
    private final Station station;
    private MapFragment mapFragment;
    /**
     * Null until onMapReady runs; loadMap uses it as the guard against requesting the map twice.
     */
    private GoogleMap googleMap;

    public StationMapController(Activity activity, Station station) {
        this.activity = activity;
        this.mapWrapper = activity.findViewById(R.id.details_map_wrapper);
        this.station = station;
    }

    public void loadMap() {
        try {
            // A screen without the map wrapper gets no map at all. Any error, such as a missing
            // fragment, is only logged.
            if (googleMap == null && (mapWrapper != null)) {
                mapWrapper.setVisibility(View.VISIBLE);
                // Request the map from the MapFragment.
                mapFragment = (MapFragment) activity.getFragmentManager()
                         .findFragmentById(R.id.details_map);
                mapFragment.getMapAsync(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        final ScrollView mainScrollView = (ScrollView) activity
                .findViewById(R.id.station_scroll_view);
        View transparentImageView = mapWrapper
                .findViewById(R.id.placeHolderImageView);
        // Touches on the placeholder view go to onTouch, which controls whether the ScrollView may
        // intercept them.
        transparentImageView.setOnTouchListener((view, e) -> onTouch(mainScrollView, view, e));
        if (googleMap != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(false);
            showStationMarker();

            // When neither fine nor coarse location permission is granted, the marker is still
            // shown, but the my-location layer and the layout change below are skipped.
            if (ActivityCompat.checkSelfPermission(activity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;

            googleMap.setMyLocationEnabled(true);

            mapFragment = (MapFragment) activity.getFragmentManager()
                    .findFragmentById(R.id.details_map);
            // position the "my location" button
            View mapV = mapFragment.getView()
                    .findViewById(Integer.parseInt("1"));
            View locationView = ((View) mapV.getParent()).findViewById(Integer.parseInt("2"));
            // The view gets 80 by 80 pixels, centered at the bottom of its RelativeLayout parent
            // with a 15 pixel bottom margin; -1 is the value of RelativeLayout.TRUE.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.setMargins(0, 0, 0, 15);

            locationView.setLayoutParams(params);
        }
    }

    private static boolean onTouch(ScrollView mainScrollView, View view, MotionEvent e) {
        // DOWN and MOVE stop the ScrollView from intercepting the gesture and return false,
        // leaving the event unconsumed. UP lets the ScrollView intercept again and consumes the
        // event.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mainScrollView != null)
                    mainScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            case MotionEvent.ACTION_UP:
                if (mainScrollView != null)
                    mainScrollView.requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mainScrollView != null)
                    mainScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            default:
                return false;
        }
    }

    private void showStationMarker() {
        Geocoder geoCoder = new Geocoder(activity);
        try {
            // The info window is opened right away, and the camera jumps to the station at zoom
            // level 15 without animation; any failure in these steps is only logged.
            googleMap.addMarker(new MarkerOptions().position(station.getLatLng()).title(
                    station.getName())).showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(station.getLatLng(), 15));
        } catch (Exception e1) {
            Logger.error(TAG, e1);
        }
    }
}
