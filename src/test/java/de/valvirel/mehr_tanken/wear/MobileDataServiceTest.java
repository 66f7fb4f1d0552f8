package de.valvirel.mehr_tanken.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.valvirel.mehr_tanken.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MobileDataServiceTest {

    @Test
    public void aProfileListRequestFromTheWatchIsBroadcastAndOpensTheApp() {
        MobileDataService service = Robolectric.buildService(MobileDataService.class).create().get();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Intent.ACTION_SEND));

        service.onMessageReceived(new MessageEvent() {
            public String getPath() { return "/mtwear/profiles/list"; }
            public byte[] getData() { return new byte[0]; }
            public String getSourceNodeId() { return "watch"; }
            public int getRequestId() { return 1; }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertTrue(received.get(0).hasExtra("/mtwear/profiles/list"));
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
