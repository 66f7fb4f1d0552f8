package de.valvirel.mehr_tanken.utils;

import android.content.Context;

import de.valvirel.mehr_tanken.listeners.MapOverlayListener;
import de.valvirel.mehr_tanken.models.CitySuggestion;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.util.GeoPoint;

/**
 * Calculates the two routes of a route profile without a routing server: start and end texts are
 * looked up in the city list (or read as "lat,lon"), and each route is the straight line between
 * them, with a point about every kilometre. The shortest route is reported through
 * onOverlayAdded, the fastest through onOverlayRemoved, and a start or end that names no single
 * place through onClearAll. Results arrive on the main thread.
 */
public class RouteCalculator {

    private static final Pattern COORDINATES = Pattern.compile("(-?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*(-?\\d{1,3}(?:\\.\\d+)?)");
    /** Average speeds in km/h: the shortest route on country roads, the fastest on motorways. */
    private static final double SHORTEST_SPEED = 70;
    private static final double FASTEST_SPEED = 110;
    private static final double POINT_DISTANCE_METERS = 1000;

    private final Context context;
    private final RouteProfile profile;
    private final MapOverlayListener listener;

    public RouteCalculator(Context context, RouteProfile profile, MapOverlayListener listener) {
        this.context = context;
        this.profile = profile;
        this.listener = listener;
    }

    /** Calculates the shortest route. */
    public void start() {
        calculate(SHORTEST_SPEED, true);
    }

    /** Calculates the fastest route. */
    public void startSecond() {
        calculate(FASTEST_SPEED, false);
    }

    private void calculate(final double speed, final boolean shortest) {
        final String from = profile.getRoute().getRouteStart().getSearchText();
        final String to = profile.getRoute().getRouteEnd().getSearchText();
        new CitySuggestionLoader().loadSuggestions(context, cities -> {
            GeoPoint start = geocode(from, cities);
            GeoPoint end = geocode(to, cities);
            if (start == null || end == null) {
                listener.onClearAll();
            } else if (shortest) {
                listener.onOverlayAdded(buildRoad(start, end, speed));
            } else {
                listener.onOverlayRemoved(buildRoad(start, end, speed));
            }
        });
    }

    /**
     * A text that is just "lat,lon" wins; otherwise the one city whose name equals the text, else the one
     * city named in or starting with the text. No match or several give null.
     */
    static GeoPoint geocode(String text, List<CitySuggestion> cities) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Matcher m = COORDINATES.matcher(text.trim());
        if (m.matches()) {
            return new GeoPoint(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
        }
        String query = text.trim().toLowerCase(Locale.GERMAN);
        List<CitySuggestion> matches = new ArrayList<>();
        for (CitySuggestion city : cities) {
            if (city.getName().toLowerCase(Locale.GERMAN).equals(query)) {
                return toPoint(city);
            }
        }
        for (CitySuggestion city : cities) {
            String name = city.getName().toLowerCase(Locale.GERMAN);
            if (name.startsWith(query) || containsWord(query, name)) {
                matches.add(city);
            }
        }
        return matches.size() == 1 ? toPoint(matches.get(0)) : null;
    }

    private static boolean containsWord(String text, String word) {
        return Pattern.compile("(^|[^\\p{L}])" + Pattern.quote(word) + "($|[^\\p{L}])").matcher(text).find();
    }

    private static GeoPoint toPoint(CitySuggestion city) {
        String[] latLon = city.getCoordinates().split(",");
        return new GeoPoint(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
    }

    /** The straight line from start to end; the road sums its length, the duration follows from the speed. */
    static org.osmdroid.b.a.a_2 buildRoad(GeoPoint start, GeoPoint end, double speed) {
        double meters = start.distanceToAsDouble(end);
        int steps = Math.max(1, (int) Math.ceil(meters / POINT_DISTANCE_METERS));
        ArrayList<GeoPoint> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double f = (double) i / steps;
            points.add(new GeoPoint(start.getLatitude() + (end.getLatitude() - start.getLatitude()) * f,
                    start.getLongitude() + (end.getLongitude() - start.getLongitude()) * f));
        }
        org.osmdroid.b.a.a_2 road = new org.osmdroid.b.a.a_2(points);
        road.c = road.b / speed * 3600;
        return road;
    }
}
