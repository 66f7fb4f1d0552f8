package de.valvirel.mehr_tanken.billing;

/**
 * A callback which listens for some responses after a call was made to the
 * Google Play Store.
 */
public interface SubscriptionListener {
    /**
     * When a subscription refresh has been tried,
     * no matter if this was a success, this method will be called.
     *
     * @param active <code>true</code> if the subscription was found. <code>false</code> if no subscription was found.
     */
    void onSubsciptionsRefreshed(boolean active);
}
