/*
 * Sets up a map screen: onCreate installs the layout whose id hasUnsavedChanges returns, then
 * onSyncComplete positions the map. Subclasses override these two hooks to change the layout or
 * the starting view. The default shows the map at a fixed point at zoom 5 with built-in zoom
 * controls.
 */
package de.valvirel.mehr_tanken.activities.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solviren.android.maps.GeoPoint;
import com.solviren.android.maps.MapView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.profile.BaseProfileActivity;

public abstract class MapActivity extends BaseProfileActivity {

    protected MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasUnsavedChanges returns a layout resource id here, simple_map by default.
        setContentView(hasUnsavedChanges());
        onSyncComplete();
    }

    protected void onSyncComplete() {
        setMapPosition(new GeoPoint(38.00, -104.00), 5);
    }

    protected void setMapPosition(GeoPoint geoPoint, int zoom) {
        // The layout must contain R.id.map; the field is reassigned on every call.
        mapView = (MapView) findViewById(R.id.map);
        mapView.getController().a(zoom);
        mapView.getController().a(geoPoint);
        mapView.setBuiltInZoomControls(true);
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected int hasUnsavedChanges() {
        return R.layout.simple_map;
    }
}
