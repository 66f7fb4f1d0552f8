/*
 * Checks billing when the store offers no products. The premium screen hides its billing views and
 * shows the could-not-get-products text. A refresh that finds no subscription reports false and
 * clears a stored premium token, so AppState no longer reports premium.
 */
package de.valvirel.mehr_tanken.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.billing.BillingManager;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Test
    public void withoutStoreProductsTheScreenShowsItsInfoAndNothingIsUnlocked() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Idling runs the work posted on the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.billingWrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.subscribe2).getVisibility());
        TextView info = activity.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(activity.getString(R.string.billing_could_not_get_products), info.getText().toString());
        assertFalse(AppState.isPremium(activity));
    }

    @Test
    public void aStoredPremiumFlagIsClearedWhenBillingFindsNoSubscription() {
        Context context = RuntimeEnvironment.getApplication();
        // A token under SUBSCRIPTION_PREMIUM is stored first, so the later check proves that the
        // refresh removed it.
        ModelPrefs.putString(context, ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM, "old-token");
        // The Boolean array starts as null, so FALSE proves the callback ran rather than the value
        // staying unset.
        final Boolean[] answer = new Boolean[1];

        BillingManager.refreshSubscriptionStatus(context, active -> answer[0] = active);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, answer[0]);
        assertFalse(AppState.isPremium(context));
    }
}
