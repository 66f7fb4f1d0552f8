// Stand-in for OSMBonusPack (not served; short name org.osmdroid.b.a.c_2 = RoadManager): makes the map line of
// a route with the real osmdroid Polyline.
package org.osmdroid.b.a;

import android.graphics.Color;

import org.osmdroid.views.overlay.Polyline;

public abstract class c_2 {
    /** buildRoadOverlay: the route's points as a line, blue, 5 px wide, as the real default. */
    public static Polyline a(a_2 road) {
        Polyline roadOverlay = new Polyline();
        roadOverlay.setColor(Color.BLUE);
        roadOverlay.setWidth(5.0f);
        if (road != null) {
            roadOverlay.setPoints(road.f);
        }
        return roadOverlay;
    }
}
