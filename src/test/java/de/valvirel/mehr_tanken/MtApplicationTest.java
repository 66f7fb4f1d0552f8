/*
 * Checks under Robolectric that the manifest's application object is MtApplication and that its
 * lifecycle tracking follows an activity: visible once set up, hidden once paused and stopped.
 */
package de.valvirel.mehr_tanken;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.valvirel.mehr_tanken.utils.AppLifecycleTracker;

@RunWith(RobolectricTestRunner.class)
public class MtApplicationTest {

    @Test
    public void manifestApplicationTracksVisibleActivities() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MtApplication);

        // MtApplication registers the lifecycle tracker, so a started activity counts as visible.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppLifecycleTracker.isVisible());
        // Only the state after both pause and stop is checked; by then no started activity is
        // left, so the tracker must report the app as hidden.
        controller.pause().stop();
        assertFalse(AppLifecycleTracker.isVisible());
    }
}
