/*
 * Sends profiles, station lists and station details from the phone to a watch through the Wearable
 * Data API, using a GoogleApiClient owned by each instance. Every send builds a DataMap and runs a
 * SendToDataLayerThread. If the client is connected, the thread puts the item once per connected
 * node. If not, it stores its payload in pendingData and calls connect(), and onConnected later
 * sends that stored payload. Only one unsent payload is kept, because each later failure
 * overwrites it. Station lists and details are first fetched through StationRequests, then trimmed
 * or paired with a static map image. Creating an instance starts connecting right away.
 */
package de.valvirel.mehr_tanken.wear;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.api_models.GetStationResponse;
import de.valvirel.mehr_tanken.request_utils.DataCallback;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.request_utils.StationRequests;
import de.valvirel.mehr_tanken.request_utils.StaticMapLoader;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.DataLayerThreadModel;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.WearProfile;
import de.valvirel.mehr_tanken_common.models.WearProfileList;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;

import java.util.List;

public class WearDataSender implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "a";
    private final Activity activity;
    private GoogleApiClient apiClient;
    /**
     * A single slot shared by worker threads and onConnected, always read and written under this
     * instance's lock.
     */
    private DataLayerThreadModel pendingData;

    public WearDataSender(Activity parentActivity) {
        activity = parentActivity;
        connect();
    }

    /**
     * A new client is built and started only when there is none or it is neither connected nor
     * connecting. This instance receives its callbacks.
     */
    public synchronized void connect() {
        // A client that is still connecting is left alone, so repeated calls during a pending
        // connection do not build extra clients.
        if (apiClient == null || (!apiClient.isConnected() && !apiClient.isConnecting())) {
            apiClient = new GoogleApiClient.Builder(activity).addApi(Wearable.API)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
            apiClient.connect();
        }
    }

    public void disconnect() {
        // Only a connected client is disconnected; one that is still connecting keeps going.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public void sendProfilesToWear(WearProfileList profiles) {
        // The JSON string is stored under a key equal to the path, which is how MobileDataService
        // reads single-value items.
        sendDataMap("/mtwear/profiles/list", new Gson().toJson(profiles));
    }

    /**
     * Both lists travel in one DataMap on a combined path, so the watch gets them as a single data
     * item.
     */
    public void sendStationsAndProfilesToWear2(List<Station> stations, WearProfileList profiles) {
        DataMap dataMap = new DataMap();
        dataMap.putString("/mtwear/stations", new Gson().toJson(stations));
        dataMap.putString("/mtwear/profiles/list", new Gson().toJson(profiles));

        String path = "/mtwear/stations/profiles/list";
        SendToDataLayerThread sendThread = new SendToDataLayerThread(path, dataMap);
        sendThread.start();

        Logger.debug(TAG, "sendStationsAndProfilesToWear() STARTED SendToDataLayerThread");

    }

    /**
     * If StaticMapLoader delivers image bytes, they are sent with the station JSON on the map
     * path. If it fails, only the station JSON goes out on the plain details path.
     */
    private void sendStationToWear2(Station station) {
        final DataMap dataMap = new DataMap();

        new StaticMapLoader(station, new DataCallback() {
            @Override
            public void onSuccess(byte[] response) {
                dataMap.putByteArray("/mtwear/stations/details/map", response);
                dataMap.putString("/mtwear/stations/details", new Gson().toJson(station));

                String path = "/mtwear/stations/details/map";
                SendToDataLayerThread sendThread = new SendToDataLayerThread(path, dataMap);
                sendThread.start();

                Logger.debug(TAG, "sendStationToWear().onStationStaticMapReceived() STARTED SendToDataLayerThread");
            }

            @Override
            public void onFailure() {
                dataMap.putString("/mtwear/stations/details", new Gson().toJson(station));

                String path = "/mtwear/stations/details";
                SendToDataLayerThread sendThread = new SendToDataLayerThread(path, dataMap);
                sendThread.start();

                Logger.info(TAG, "sendStationToWear().onDownloadMapError() STARTED SendToDataLayerThread");
            }
        });

    }

    private void sendDataMap(String path, String data) {
        DataMap dataMap = new DataMap();
        dataMap.putString(path, data);
        SendToDataLayerThread sendThread = new SendToDataLayerThread(path, dataMap);
        sendThread.start();
    }

    /**
     * Synchronized so that reading and clearing pendingData cannot interleave with a worker thread
     * storing a new payload. The resend runs on a new thread because the blocking await calls must
     * stay off the main thread.
     */
    @Override
    public synchronized void onConnected(Bundle connectionHint) {
        if (pendingData != null) {
            Logger.debug(TAG, "CONNECTED TO WEAR APP.");
            // If the client drops again before this thread runs, the payload is stored once more
            // and connect() is retried.
            SendToDataLayerThread sendThread = new SendToDataLayerThread(pendingData.path, pendingData.dataMap);
            pendingData = null;
            sendThread.start();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.info(TAG, "COULD NOT CONNECT TO WEAR APP.\n" + result.getErrorMessage());
    }

    /**
     * Package-private and used by WearMessageReceiver. When the response has no station list,
     * nothing is sent. Otherwise the stations are sorted by the profile's power source and sort
     * mode, trimmed, and sent together with the profiles that have stations.
     */
    void sendStationListForProfile(final WearProfile profile) {
        StationRequests requests = new StationRequests(activity);

        requests.requestStations(profile, new ResponseListener<GetStationsResponse>() {

            @Override
            public void onSuccess(GetStationsResponse response) {
                if (response.getStations() != null) {
                    List<Station> sortedStations = trimStations(response.sortStationList(profile.powerSource, profile.sortMode).getStations());
                    sendStationsAndProfilesToWear2(sortedStations, getProfilesWithStations());
                }
            }

            @Override
            public void onError(Exception e, int requestId) {
                Logger.info(TAG, "COULD NOT GET STATION LIST.\n" + e.getMessage());
            }

            // trim list to max 8 items, shorter lists lose their last item
            private List<Station> trimStations(List<Station> stations) {
                // Worked cases: 12 stations give 8, 9 give 8, 5 give 4, and an empty list gives 0
                // through Math.max. The result is a subList view of the sorted list.
                int sublistEnd = stations.size() > 9 ? 8 : Math.max(0, stations.size() - 1);
                return stations.subList(0, sublistEnd);
            }

            // Reads the wear profiles from ProfileManager on every call and keeps only those whose
            // hasStations flag is set.
            private WearProfileList getProfilesWithStations() {
                ProfileManager dba = ProfileManager.getInstance(activity);
                WearProfileList profilesWithStations = new WearProfileList();

                List<WearProfile> wearProfiles = dba.getWearProfiles();
                for (WearProfile wearProfile : wearProfiles) {
                    if (wearProfile.hasStations) {
                        profilesWithStations.profiles.add(wearProfile);
                    }
                }

                return profilesWithStations;
            }
        });
    }

    /**
     * The full details for the station are fetched first; only the response's station is passed
     * on, which then loads its static map before sending.
     */
    void requestStationDetails(final Station station) {
        StationRequests requests = new StationRequests(activity);

        requests.requestStationDetails(station, new ResponseListener<GetStationResponse>() {
            @Override
            public void onSuccess(GetStationResponse response) {
                sendStationToWear2(response.getStation());
            }

            @Override
            public void onError(Exception e, int requestId) {
                Logger.info(TAG, "COULD NOT GET STATION DETAILS.\n" + e.getMessage());
            }

        });
    }

    /**
     * One thread per send, each carrying its own path and DataMap in a DataLayerThreadModel.
     */
    private class SendToDataLayerThread extends Thread {
        private DataLayerThreadModel model = new DataLayerThreadModel();

        // Constructor for sending data objects to the data layer
        SendToDataLayerThread(String path, DataMap dataMap) {
            model.path = path;
            model.dataMap = dataMap;
        }

        public void run() {

            // The connection is checked once, without the lock; a client that disconnects
            // afterwards surfaces as failed results in the loop rather than as pending data.
            if (apiClient != null && apiClient.isConnected()) {
                Logger.debug(TAG, "SENDING DATA TO WATCH");
                // await blocks this worker thread. The same path and DataMap are put once for each
                // connected node. With no nodes, nothing is put and nothing is stored as pending.
                for (Node node : Wearable.NodeApi.getConnectedNodes(apiClient).await().getNodes()) {
                    PutDataMapRequest putDMR = PutDataMapRequest.create(model.path);
                    putDMR.getDataMap().putAll(model.dataMap);
                    PutDataRequest request = putDMR.asPutDataRequest();
                    DataApi.DataItemResult result = Wearable.DataApi.putDataItem(apiClient, request).await();

                    if (result.getStatus().isSuccess()) {
                        if (AppState.isDebugMode()) Logger.debug(TAG,
                                "DataMap: " + model.dataMap + " sent to: " + node.getId());
                    } else {
                        // Log an error
                        if (AppState.isDebugMode()) Logger.trace(TAG, "ERROR: failed to send DataMap");
                    }
                }
            } else {
                // store if not connected and try to send one more time in onConnected()
                synchronized (WearDataSender.this) {
                    // Replaces any payload that was still waiting, so only the latest unsent one
                    // survives.
                    pendingData = model;
                    // Called under the same lock as onConnected, so a connection completing
                    // meanwhile cannot miss the payload just stored.
                    connect();
                }
            }
        }
    }
}
