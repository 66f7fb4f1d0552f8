/*
 * Verifies that the banner slots of the main screen and of a station's detail screen send an ad
 * request. A helper finds the screen's AdBannerHelper by reflection, attaches a listener to its
 * banner, leaves and re-enters the screen, and collects the failure codes the ad side answers
 * with. One NO_FILL answer counts as a request sent and answered. The backend is started once per
 * class, and the opened activities are closed after each test.
 */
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

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.station.FuelStationActivity;
import de.valvirel.mehr_tanken.utils.ads.AdBannerHelper;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    @After
    public void closeActivities() {
        StartActivityTest.closeOpened();
    }

    /** Leaves and reenters the screen; returns the answers the ad stand-in gave to the banner its AdBannerHelper placed for adViewHolder. */
    private static List<Integer> adAnswersOnReturn(ActivityController<?> screen) throws Exception {
        assertNotNull(screen.get().findViewById(R.id.adViewHolder));
        Object helper = null;
        // Walks up the class hierarchy from the screen's own class, since the helper field may be
        // declared in a base activity.
        for (Class<?> c = screen.get().getClass(); helper == null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == AdBannerHelper.class) {
                    f.setAccessible(true);
                    helper = f.get(screen.get());
                }
            }
        }
        // The banner is read from the helper's private adView field, so the listener sits on the
        // very view the helper requests ads for.
        Field banner = AdBannerHelper.class.getDeclaredField("adView");
        banner.setAccessible(true);
        List<Integer> answers = new ArrayList<>();
        ((PublisherAdView) banner.get(helper)).setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                answers.add(errorCode);
            }
        });
        // The listener is attached after the first load, so only the request made on resume is
        // recorded; idling the main looper delivers its answer before the list is returned.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void freeUserBannerSlotsOfMainScreenAndStationDetailRequestAnAd() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        // The last controller StartActivityTest opened is the main screen startApp ended on.
        assertEquals(List.of(AdRequest.ERROR_CODE_NO_FILL), adAnswersOnReturn(StartActivityTest.opened.get(StartActivityTest.opened.size() - 1)));

        RecyclerView list = MainActivityTest.searchByZip(main, "10117").getView().findViewById(R.id.searchResultList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.station_name) != null) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(List.of(AdRequest.ERROR_CODE_NO_FILL), adAnswersOnReturn(StartActivityTest.open(FuelStationActivity.class, detail)));
    }
}
