/*
 * Checks that a watch message on /mtwear/profiles/list makes MobileDataService publish the phone's
 * wear profiles as a data item on that path. With the config loaded and MainActivity running, the
 * test records the item already on that path (null if there is none). It then feeds the service a
 * hand-built MessageEvent with empty data and waits until a different item object appears. Last,
 * it parses with Gson the JSON string stored under the same path key in that item's DataMap. It
 * compares the first profile name with ProfileManager's first wear profile.
 */
package de.valvirel.mehr_tanken.wear;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken.request_utils.ConfigLoader;
import de.valvirel.mehr_tanken_common.models.WearProfileList;

@RunWith(RobolectricTestRunner.class)
public class MobileDataServiceTest {

    /**
     * Returns the first data item whose URI path equals the given path, or null; only the path is
     * compared, so an item from any node matches.
     */
    private static DataItem onWatch(String path) {
        return Wearable.DataApi.getDataItems().stream().filter(i -> i.getUri().getPath().equals(path)).findFirst().orElse(null);
    }

    @Test
    public void aProfileListRequestFromTheWatchPutsTheProfilesOnTheWatch() throws Exception {
        BackendTestSupport.useBackend();
        // The app is open: its config loaded at the start, the main screen showing.
        ConfigLoader.getInstance().refreshConfig((ok, context) -> { }, RuntimeEnvironment.getApplication());
        BackendTestSupport.awaitRequests();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        DataItem before = onWatch("/mtwear/profiles/list");
        MobileDataService service = Robolectric.buildService(MobileDataService.class).create().get();

        service.onMessageReceived(new MessageEvent() {
            public String getPath() { return "/mtwear/profiles/list"; }
            public byte[] getData() { return new byte[0]; }
            public String getSourceNodeId() { return "watch"; }
            public int getRequestId() { return 1; }
        });
        // The test moves on as soon as the lookup returns a different object than before, whatever
        // its content.
        waitFor(() -> onWatch("/mtwear/profiles/list") != before);

        String json = DataMapItem.fromDataItem(onWatch("/mtwear/profiles/list")).getDataMap().getString("/mtwear/profiles/list");
        WearProfileList received = new Gson().fromJson(json, WearProfileList.class);
        assertFalse(received.profiles.isEmpty());
        assertEquals(ProfileManager.getInstance(service).getWearProfiles().get(0).name, received.profiles.get(0).name);
        BackendTestSupport.awaitRequests();
        main.close();
    }
}
