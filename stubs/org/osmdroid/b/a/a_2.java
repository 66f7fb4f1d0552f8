// Stand-in for OSMBonusPack (routing, JitPack only, not served; short name org.osmdroid.b.a.a_2 = Road):
// a route with its status, length, duration, points and bounding box.
package org.osmdroid.b.a;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_TECHNICAL_ISSUE = 1;

    /** mStatus. */
    public int a;
    /** mLength, in km. */
    public double b;
    /** mDuration, in seconds. */
    public double c;
    /** mRouteHigh: the points of the route. */
    public List<GeoPoint> f;
    /** mBoundingBox. */
    public BoundingBox g;

    public a_2() {
        a = STATUS_INVALID;
        f = new ArrayList<>();
    }

    /** A straight line through the waypoints, as the real Road builds it when no routing service answers. */
    public a_2(ArrayList<GeoPoint> waypoints) {
        f = new ArrayList<>(waypoints);
        for (int i = 1; i < f.size(); i++) {
            b += f.get(i - 1).distanceToAsDouble(f.get(i)) / 1000.0;
        }
        g = BoundingBox.fromGeoPoints(f);
        a = STATUS_TECHNICAL_ISSUE;
    }
}
