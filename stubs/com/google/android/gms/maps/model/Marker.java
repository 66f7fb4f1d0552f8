// Stand-in for Google Maps (not usable here): a marker placed on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean infoWindowShown;
    private boolean removed;

    /**
     * Tied to no map; real markers come only from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        infoWindowShown = !removed;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * The real remove takes the marker off its map; here it only sets flags.
     */
    public void remove() {
        removed = true;
        infoWindowShown = false;
    }
}
