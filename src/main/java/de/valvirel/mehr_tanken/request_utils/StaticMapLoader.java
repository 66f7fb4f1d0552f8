/*
 * Downloads a Google Static Maps JPEG centred on a station, with a red marker at its position. The
 * image is fetched with OkHttp on a new thread, and the bytes or a failure are handed to a
 * DataCallback.
 */
package de.valvirel.mehr_tanken.request_utils;

import com.google.android.gms.maps.model.LatLng;

import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.Station;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StaticMapLoader {

    private LatLng position;
    private DataCallback callback;

    public StaticMapLoader(Station station, DataCallback callback) {
        // An empty coordinate string becomes 0; a non-numeric one makes the constructor throw
        // NumberFormatException.
        double lat = station.getLat().isEmpty() ? 0 : Double.parseDouble(station.getLat());
        double lon = station.getLon().isEmpty() ? 0 : Double.parseDouble(station.getLon());
        position = new LatLng(lat, lon);
        this.callback = callback;
        // The download starts as soon as the loader is constructed; no separate call is needed.
        startDownload();
    }

    private void startDownload() {
        String urlString = "http://maps.googleapis.com/maps/api/staticmap?center=" + position.latitude + "," + position.longitude +
                "&zoom=15&size=256x282&maptype=roadmap" +
                "&format=jpg" +
                "&markers=color:red%7C" + position.latitude + "," + position.longitude;
        final byte[][] staticMap = new byte[1][1];
        // The callback is therefore invoked on this background thread, not on the caller's thread.
        new Thread(() -> fetchMap(staticMap, urlString)).start();
    }

    private void fetchMap(byte[][] staticMap, String urlString) {
        try {
            staticMap[0] = downloadImage(urlString);
            callback.onSuccess(staticMap[0]);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    private byte[] downloadImage(String url) throws IOException {
        // try-with-resources closes the response after the body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP status " + response.code());
            }
            byte[] bytes = response.body().bytes();
            Logger.warn("STATIC STATION MAP", bytes.toString());
            return bytes;
        }
    }

}
