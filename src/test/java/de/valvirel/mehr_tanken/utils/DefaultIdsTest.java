/*
 * Checks DefaultIds on a fresh install and after storing fuel 4. Before the store, hasDefaults is
 * false, yet getDefaultFuel still returns a fuel with a positive id and a name. After it, every
 * getter returns 4.
 */
package de.valvirel.mehr_tanken.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultIdsTest {

    @Test
    public void storedDefaultFuelIsReadBackAndThereIsAlwaysOne() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(DefaultIds.hasDefaults(context));
        IdNamePair before = DefaultIds.getDefaultFuel(context);
        assertNotNull(before);
        assertTrue(before.getId() > 0);
        assertFalse(TextUtils.isEmpty(before.getUiName()));

        // The id is passed as a string; the getters below return it as the int 4 and as a one-item
        // list.
        DefaultIds.storeDefault(context, "4");

        assertTrue(DefaultIds.hasDefaults(context));
        assertEquals(4, DefaultIds.getDefaultFuelTypeId(context));
        // The default list holds only the stored id.
        assertEquals(Collections.singletonList(4), DefaultIds.getDefaultFuels(context));
        IdNamePair fuel = DefaultIds.getDefaultFuel(context);
        assertEquals(4, fuel.getId());
        // A name must also be found for id 4, not only for the fallback fuel returned before
        // anything was stored.
        assertFalse(TextUtils.isEmpty(fuel.getUiName()));
    }
}
