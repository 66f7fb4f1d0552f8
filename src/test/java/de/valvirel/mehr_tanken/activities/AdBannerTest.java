package de.valvirel.mehr_tanken.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.FuelBackend;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.activities.station.FuelStationActivity;
import de.valvirel.mehr_tanken.utils.ads.AdBannerHelper;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @BeforeClass
    public static void startBackend() {
        System.setProperty("mt.api.host", FuelBackend.start());
    }

    @After
    public void closeActivities() {
        StartActivityTest.closeOpened();
    }

    /** The station detail opened from a main-screen row places its banner in adViewHolder; leaving and reentering it requests an ad. */
    @Test
    public void freeUserBannerSlotOfTheStationDetailRequestsAnAd() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        RecyclerView list = MainActivityTest.searchByZip(main, "10117").getView().findViewById(R.id.searchResultList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.station_name) != null) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        Intent detail = shadowOf(main).getNextStartedActivity();
        ActivityController<FuelStationActivity> screen = StartActivityTest.open(FuelStationActivity.class, detail);
        assertNotNull(screen.get().findViewById(R.id.adViewHolder));

        Field helper = BaseActivity.class.getDeclaredField("screenTracker");
        Field banner = AdBannerHelper.class.getDeclaredField("adView");
        helper.setAccessible(true);
        banner.setAccessible(true);
        List<Integer> answers = new ArrayList<>();
        ((PublisherAdView) banner.get(helper.get(screen.get()))).setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                answers.add(errorCode);
            }
        });
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AdRequest.ERROR_CODE_NO_FILL), answers);
    }
}
