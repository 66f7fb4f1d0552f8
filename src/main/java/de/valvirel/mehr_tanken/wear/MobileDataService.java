/*
 * Receives messages and data-item changes from a paired watch and turns them into app actions.
 * Messages for the start, profile-list and refresh paths, and data items for a selected station, a
 * selected profile or a sort mode, are forwarded as local ACTION_SEND broadcasts. The path is the
 * extra key and the payload is the extra value. Before broadcasting, sendLocalBroadcast launches
 * MainActivity if the app is not in the foreground. A navigation data item skips the broadcast: it
 * wakes the screen and opens the fuel or electric station activity directly. All broadcasts share
 * one action, so receivers tell them apart only by extra key.
 */
package de.valvirel.mehr_tanken.wear;

import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.activities.station.ElectricStationActivity;
import de.valvirel.mehr_tanken.activities.station.FuelStationActivity;
import de.valvirel.mehr_tanken.activities.station.StationActivity;
import de.valvirel.mehr_tanken.utils.AppLifecycleTracker;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.EnumUtils;

import java.util.Scanner;

/**
 * Reads data sent from a WearApp and sends appropriate {@link Intent}.
 */
public class MobileDataService extends WearableListenerService {
    private static final String TAG = MobileDataService.class.getSimpleName();

    public MobileDataService() {
    }

    /**
     * Only the first whitespace-separated token of the string from messageEvent.getPath() is compared,
     * so anything after it does not change which branch runs. An empty or blank string makes
     * Scanner.next() throw.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (AppState.isDebugMode()) Logger.warn(TAG, "onMessageReceived");
        if (AppState.isDebugMode()) Logger.warn(TAG, "mPath: " + messageEvent.getPath());
        if (AppState.isDebugMode()) Logger.warn(TAG, "data bytes: " + messageEvent.getData().length);

        String requestType = new Scanner(messageEvent.getPath()).next();
        if (AppState.isDebugMode()) Logger.warn(TAG, "requestType: " + requestType);

        // MainActivity is started once in either branch, assuming the foreground state does not
        // change between the two checks. If the app is in the foreground it is started here.
        // Otherwise sendLocalBroadcast starts it.
        if (requestType.equals("/mtwear/start/StartActivity")) {
            if (AppLifecycleTracker.isInForeground()) {
                startMainActivity();
            }
            sendLocalBroadcast("/mtwear/start/StartActivity", "/mtwear/start/StartActivity");
        }

        if (requestType.equals("/mtwear/profiles/list")) {
            Logger.warn(TAG, "/mtwear/profiles/list");
            sendLocalBroadcast("/mtwear/profiles/list", "/mtwear/profiles/list");
        }

        if (requestType.equals("/mtwear/stations/refresh")) {
            sendLocalBroadcast("/mtwear/stations/refresh", "/mtwear/stations/refresh");
        }
    }

    /**
     * This method is called when a data item is changed - such as a DataMap from the watch.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            // Only changed items are handled, so deletions reported in the same buffer are
            // skipped.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                String mobileListener = event.getDataItem().getUri().getPath();

                if (mobileListener.equals("/mtwear/station/selected")) {
                    // The forwarded string is read from the item's DataMap under a key equal to
                    // the item's own path, matching how WearDataSender stores its payloads.
                    sendLocalBroadcast("/mtwear/station/selected", DataMapItem.fromDataItem(event.getDataItem()).getDataMap()
                            .getString("/mtwear/station/selected"));
                }

                if (mobileListener.equals("/mtwear/profile/selected")) {
                    sendLocalBroadcast("/mtwear/profile/selected", DataMapItem.fromDataItem(event.getDataItem()).getDataMap()
                            .getString("/mtwear/profile/selected"));
                }

                if (mobileListener.equals("/mtwear/stations/sort_mode")) {
                    sendLocalBroadcast("/mtwear/stations/sort_mode", DataMapItem.fromDataItem(event.getDataItem()).getDataMap()
                            .getString("/mtwear/stations/sort_mode"));
                }

                if (mobileListener.equals("/mtwear/start/navigation")) {
                    DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                    Object powerManager = getSystemService(POWER_SERVICE);
                    PowerManager pm = (PowerManager) powerManager;

                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
                    // ON_AFTER_RELEASE keeps it lit briefly after the release in the finally block
                    // below.
                    PowerManager.WakeLock wL = pm.newWakeLock(
                            PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                    | PowerManager.ON_AFTER_RELEASE
                            , TAG);
                    wL.acquire();

                    String stationTypeStr = dataMap.getString(StationType.class.getCanonicalName());
                    // Fuel is passed as the second argument, and getStationActivity also sends
                    // every type other than Electric to the fuel activity.
                    StationType mainPoiType = EnumUtils.parseEnum(stationTypeStr, StationType.Fuel);

                    Intent intent = new Intent(this, getStationActivity(mainPoiType));
                    // A service has no task of its own, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("/mtwear/start/navigation", dataMap.getString("/mtwear/start/navigation"));
                    // The finally block releases the wake lock even when startActivity throws.
                    try {
                        startActivity(intent);
                    } finally {
                        wL.release();
                    }
                }

            }
        }
    }

    /**
     * Only Electric picks ElectricStationActivity; any other value, null included, picks
     * FuelStationActivity.
     */
    private Class<? extends StationActivity> getStationActivity(StationType stationType) {
        return stationType == StationType.Electric ? ElectricStationActivity.class : FuelStationActivity.class;
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start path is used as both key and value, the same pair the start broadcast carries.
        intent.putExtra("/mtwear/start/StartActivity", "/mtwear/start/StartActivity");
        startActivity(intent);
    }

    private void sendLocalBroadcast(String messageName, String messageData) {
        if (AppLifecycleTracker.isInForeground() == false) {
            startMainActivity();
        }

        // Creates a new Intent to broadcast to the Activity
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(messageName, messageData);
        // The broadcast stays inside this app's process and reaches only receivers registered with
        // LocalBroadcastManager, such as WearMessageReceiver.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
