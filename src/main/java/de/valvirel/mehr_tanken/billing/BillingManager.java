package de.valvirel.mehr_tanken.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles subscriptions and checks the status given for the current user
 */
public class BillingManager {
    /**
     * One shared client. Each connect call replaces it, and isConnected stays false until a built
     * client reports ready.
     */
    private static BillingClient billingClient;

    /**
     * Create the billing client.
     */
    public static void connect(Context context, PurchasesUpdatedListener listener) {
        billingClient = BillingClient.newBuilder(context).setListener(listener)
                .build();
    }

    public static void checkSubscription(Context context) {
        refreshSubscriptionStatus(context, null);
    }

    /**
     * Check if an active subscription is available for the current user and store it
     * for later use.
     *
     * @param context the context to access the shared preferences
     * @param listener the callback listener
     */
    public static void refreshSubscriptionStatus(Context context, SubscriptionListener listener) {
        // Purchase updates on this client go to onPurchaseUpdated, which does nothing with them.
        PurchasesUpdatedListener listener1 = (responseCode, purchases) -> onPurchaseUpdated(responseCode, purchases);

        // A fresh client is built on every refresh, even when one is already ready.
        connect(context, listener1);

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (isResponseOk(responseCode)) {
                    // List all subscription purchases
                    List<Purchase> subscriptions = billingClient
                            .queryPurchases("subs").getPurchasesList();

                    // Only the first subscription purchase is stored; any further ones are
                    // ignored.
                    if (CollectionUtils.isNotEmpty(subscriptions)) {
                        // We reached an active subscription which means the user purchased our premium version
                        ModelPrefs.putString(context, ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM, subscriptions.get(0).getPurchaseToken());

                        // The connection is closed only when a subscription was found.
                        billingClient.endConnection();

                        if (listener != null) {
                            listener.onSubsciptionsRefreshed(true);
                        }
                    } else {
                        // The listener is told before the stored value is removed.
                        if (listener != null) {
                            listener.onSubsciptionsRefreshed(false);
                        }
                        ModelPrefs.remove(context, ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM);
                    }
                } else {
                    // On a failed setup the stored status is kept and the listener is not called.
                    Toast.makeText(context, context.getString(R.string.billing_could_not_get_status), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Query products from Google Play, waiting for response.
     */
    public static void queryProductsAsync(Context context, SkuDetailsResponseListener params, PurchasesUpdatedListener purchasesUpdatedListener) {
        // A ready client is reused. Otherwise a new one is built with the given purchase listener.
        if (isConnected()) {
            queryPremiumSkus(params);
            return;
        }

        connect(context, purchasesUpdatedListener);

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (isResponseOk(responseCode)) {
                    queryPremiumSkus(params);
                    return;
                }

                // A setup failure is reported as code 6 with a null list, so the listener must
                // accept null.
                params.onSkuDetailsResponse(6, null);   // Error happened
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * The premium products are collated and sent to {@link BillingClient#querySkuDetailsAsync(SkuDetailsParams, SkuDetailsResponseListener)}
     *
     * @param params the listener receiving the product details
     */
    private static void queryPremiumSkus(SkuDetailsResponseListener params) {
        // Product ids of the premium subscriptions
        List<String> skuList = new ArrayList<>();

        // These three product ids are queried together as subscriptions. The client must already
        // be ready when this runs.
        skuList.add("premium_monthly");
        skuList.add("premium_halfyear");
        skuList.add("premium_yearly");

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

        builder.setSkusList(skuList).setType("subs");
        billingClient.querySkuDetailsAsync(builder.build(), params);
    }

    /**
     * Send the purchase request to the {@link BillingClient}
     */
    public static void launchPurchase(Activity activity, PurchasesUpdatedListener purchasesUpdatedListener, BillingFlowParams params) {
        // With a ready client the purchase flow starts at once. Otherwise it starts only after
        // setup succeeds.
        if (isConnected()) {
            int response = billingClient.launchBillingFlow(activity, params);

            if (!isResponseOk(response)) {
                Toast.makeText(activity, activity.getString(R.string.billing_could_not_start_purchase_process), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        connect(activity, purchasesUpdatedListener);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (isResponseOk(responseCode)) {
                    billingClient.launchBillingFlow(activity, params);
                    return;
                }

                Toast.makeText(activity, activity.getString(R.string.billing_could_not_start_purchase_process), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private static void onPurchaseUpdated(int responseCode, List purchases) {
    }

    public static void disconnect() {
        if (isConnected()) {
            billingClient.endConnection();
        }
    }

    /**
     * Returns an empty string when no client is ready or no subscription is found. Otherwise it
     * returns the SKU of the first purchase.
     */
    public static String getSubscriptionToken() {
        if (isConnected()) {
            List<Purchase> subscriptions = billingClient
                    .queryPurchases("subs").getPurchasesList();

            return CollectionUtils.isNotEmpty(subscriptions) ? subscriptions.get(0).getSku() : "";
        }

        return "";
    }

    private static boolean isConnected() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * 0 is the Play Billing OK response code.
     */
    private static boolean isResponseOk(int responseCode) {
        return responseCode == 0;
    }
}
