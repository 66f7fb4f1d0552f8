/*
 * Shows the premium subscription screen: a swipeable slide pager with tab indicators, plus a radio
 * group of monthly, half-year and yearly plans filled from the billing library's SKU details.
 * Product queries start in onCreate and run again after every purchase update. Each successful
 * response redraws prices, savings percentages and the checked plan, based on the current
 * subscription id. The subscribe button buys the checked plan and passes the current plan as the
 * old SKU. The billing connection is closed in onDestroy.
 */
package de.valvirel.mehr_tanken.activities.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.annimon.stream.Stream;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.adapters.PremiumSlidesAdapter;
import de.valvirel.mehr_tanken.billing.BillingManager;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.views.RelativeRadioGroup;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PremiumActivity extends ContentActivity implements PurchasesUpdatedListener, SkuDetailsResponseListener
{

    /**
     * Replaced by each successful product query; onSubscribeClicked searches it for the checked
     * plan, so it is empty until the first response arrives.
     */
    private List<SkuDetails> productList = new ArrayList<>();
    /**
     * SKU id of the current subscription, taken from BillingManager, and empty when there is none;
     * it decides which plans are enabled or pre-checked and becomes the old SKU when the plan
     * changes.
     */
    private String selectedSubscription = "";

    private ViewPager viewPager;
    private PremiumSlidesAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.premium_activity);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new PremiumSlidesAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);

        // Results arrive asynchronously in onSkuDetailsResponse(int, List), and again after each purchase update.
        BillingManager.queryProductsAsync(this, this, this);
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> productList)
    {
        // Only response code 0 fills the plan list; any other code hides the billing views and
        // shows an error text instead.
        if (responseCode == 0) {
            // One-element arrays let getSkuDetails write each plan's price back from inside the
            // lambda; -1 marks a price that did not appear in the response.
            final float[] monthlyPrice = new float[]{-1};
            final float[] halfYearPrice = new float[]{-1};
            final float[] yearlyPrice = new float[]{-1};

            selectedSubscription = BillingManager.getSubscriptionToken();
            this.productList = productList;
            Stream.of(productList).forEach(sku -> {
                getSkuDetails(monthlyPrice, halfYearPrice, yearlyPrice, sku);
            });

            // Savings compare each longer plan with paying monthly over the same span, so the
            // micro units cancel out. Example: monthly 2,000,000 and half-year 10,000,000 give 100
            // - round(1,000,000,000 / 12,000,000) = 100 - 83 = 17 percent.
            if (monthlyPrice[0] > 0 && halfYearPrice[0] > 0 && yearlyPrice[0] > 0) {
                int savingsHalfYear = 100 - Math.round((halfYearPrice[0] * 100) / (monthlyPrice[0] * 6));
                int savingsYearly = 100 - Math.round((yearlyPrice[0] * 100) / (monthlyPrice[0] * 12));

                TextViewHelper.setText((TextView) findViewById(R.id.premium_halfyear_savings), getString(R.string.premium_save_x, savingsHalfYear));
                TextViewHelper.setText((TextView) findViewById(R.id.premium_yearly_savings), getString(R.string.premium_save_x, savingsYearly));
            }

            ViewHelper.show(findViewById(R.id.billingWrapper));
            ViewHelper.show(findViewById(R.id.subscribe2));
            ViewHelper.hide(findViewById(R.id.info));
        }
        else {
            ViewHelper.hide(findViewById(R.id.billingWrapper));
            ViewHelper.hide(findViewById(R.id.subscribe2));

            ViewHelper.show(findViewById(R.id.info));
            TextViewHelper.setText((TextView) findViewById(R.id.info), getString(R.string.billing_could_not_get_products));
        }
    }

    /**
     * Fills one plan's radio button with its price text, records its price and applies that SKU's
     * enable and pre-check rules relative to selectedSubscription.
     */
    private void getSkuDetails(float[] monthlyPrice, float[] halfYearPrice, float[] yearlyPrice, SkuDetails sku)
    {
        int textRes = 0;
        boolean disable;
        boolean selectSubscription;

        int layoutRes = 0;
        int selectedId = 0;

        // The enable flag differs by plan: for monthly it is true only with no subscription, for
        // half-year with none or monthly, and for yearly whenever yearly is not already held;
        // yearly is also pre-checked when nothing is held.
        switch (sku.getSku()) {
            case "premium_monthly":
                layoutRes = R.id.premium_monthly;
                textRes = R.string.premium_monthly;
                monthlyPrice[0] = sku.getPriceAmountMicros();

                disable = StringUtils.isEmpty(selectedSubscription);
                selectSubscription = selectedSubscription.equals("premium_monthly");
                break;
            case "premium_halfyear":
                layoutRes = R.id.premium_halfyear;
                selectedId = R.id.premium_halfyear_savings;

                textRes = R.string.premium_halfyear;
                halfYearPrice[0] = sku.getPriceAmountMicros();

                disable = StringUtils.isEmpty(selectedSubscription) || selectedSubscription.equals("premium_monthly");
                selectSubscription = selectedSubscription.equals("premium_halfyear");
                break;
            case "premium_yearly":
                layoutRes = R.id.premium_yearly;
                selectedId = R.id.premium_yearly_savings;

                yearlyPrice[0] = sku.getPriceAmountMicros();

                disable = !selectedSubscription.equals("premium_yearly");
                selectSubscription = TextUtils.isEmpty(selectedSubscription) || selectedSubscription.equals("premium_yearly");
                // The yearly flag is also applied to the subscribe button.
                ViewHelper.setEnabledById(disable, this, R.id.subscribe);
                textRes = R.string.premium_yearly;
                break;
            default:
                disable = true;
                selectSubscription = false;
                break;
        }

        TextViewHelper.setText((TextView) findViewById(layoutRes), getString(textRes, sku.getPrice()));
        ViewHelper.setEnabledById(disable, this, layoutRes);

        // Checking the plan in the radio group also bolds its savings label; monthly has no label,
        // so selectedId stays 0 and nothing is bolded.
        if (selectSubscription) {
            ((RelativeRadioGroup) findViewById(R.id.subscriptionGroup)).check(layoutRes);

            if (selectedId > 0) {
                ((TextView) findViewById(selectedId)).setTypeface(null, Typeface.BOLD);
            }
        }
    }

    public void onSubscribeClicked(View view)
    {
        // The checked radio button's id is mapped to a SKU id; an unmatched id gives an empty
        // string, which matches no product, so the click does nothing, as it also does before any
        // products have loaded.
        String skuId = getSubscriptionIdForButton(((RelativeRadioGroup) findViewById(R.id.subscriptionGroup)).getCheckedRadioButtonId());
        SkuDetails product = Stream.of(productList)
                .filter(i -> matchesSku(skuId, i))
                .findFirst()
                .orElse(null);

        if (product != null) {
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                    .setSkuDetails(product);

            // With an existing subscription, the purchase is sent as a change from the old SKU
            // rather than as a new subscription.
            if (!StringUtils.isEmpty(selectedSubscription)) {
                params.setOldSku(selectedSubscription);
            }

            BillingManager.launchPurchase(this, this, params.build());
        }
    }

    private static boolean matchesSku(final String skuId, final SkuDetails i)
    {
        return skuId.equals(i.getSku());
    }

    @Override
    protected void onDestroy()
    {
        BillingManager.disconnect();
        super.onDestroy();
    }

    @Override
    public TrackingScreen getHolder()
    {
        // No tracking screen is reported for this activity.
        return null;
    }

    /**
     * Maps a plan's radio button id to its SKU id; any other id yields an empty string.
     */
    public String getSubscriptionIdForButton(int id)
    {
        String skuId = "";
        switch (id) {
            case R.id.premium_monthly:
                skuId = "premium_monthly";
                break;
            case R.id.premium_halfyear:
                skuId = "premium_halfyear";
                break;
            case R.id.premium_yearly:
                skuId = "premium_yearly";
                break;
            default:
                break;
        }

        return skuId;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        // No purchases are delivered when the purchase was cancelled or failed
        if (purchases != null && !purchases.isEmpty()) {
            // Only the first purchase's token is stored as the premium subscription.
            ModelPrefs.putString(this, ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM, purchases.get(0).getPurchaseToken());
        }
        // Products are queried again after every update, whether or not it succeeded, so the plan
        // list and selection are redrawn from the new state.
        BillingManager.queryProductsAsync(this, this, this);
    }
}
