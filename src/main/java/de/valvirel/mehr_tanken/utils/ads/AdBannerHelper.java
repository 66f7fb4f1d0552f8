/*
 * Manages one banner ad view for an activity screen. loadAd or loadAdInto finds the adViewHolder
 * container, creates the PublisherAdView once and attaches a listener; fetchAd, which onResume
 * also calls, then builds a request and starts a load. The view goes into the container only when
 * a load succeeds: it is first detached from any earlier parent, then the container is made
 * visible. Keyword targeting comes from setKeywords or, once enableKeywords has been called, from
 * the AdKeywords cache at every request.
 */
package de.valvirel.mehr_tanken.utils.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.Logger;

import java.util.List;

public class AdBannerHelper {

    private static final String logTag = "a";

    static String getTag() {
        return AdBannerHelper.logTag;
    }

    /**
     * Reassigned on every loadAdInto call, even when adView already exists, so a later successful
     * load is added to the most recently found container.
     */
    private ViewGroup adContainer;
    /**
     * Once set to true it stays true; nothing in this class resets it.
     */
    private boolean keywordsRequested;
    /**
     * A null list means no custom targeting is added; while keywordsRequested is true it is
     * overwritten by the cached list on each request.
     */
    private List<String> keywords = null;

    private PublisherAdView adView;

    /**
     * Searches below the activity's content root, so the layout must hold a view with id
     * adViewHolder somewhere under it.
     */
    public void loadAd(Activity act) {
        if (AppState.isValid(act)) {
            Window w = act.getWindow();
            final View view = w.getDecorView();
            final View viewById = view.findViewById(android.R.id.content);
            loadAdInto(viewById, act);
        }
    }

    public void loadAdInto(View containerView, Activity act) {
        if (AppState.isValid(act)) {
            // The cast requires the view with this id to be a ViewGroup; if the id is missing this
            // yields null and adView is never created.
            adContainer = (ViewGroup) containerView.findViewById(R.id.adViewHolder);
            if (adView == null)
                createAdView(containerView, act);
            // The listener is replaced on each call rather than added, so repeated calls do not
            // stack listeners.
            if (adView != null)
                adView.setAdListener(createAdListener());
        }
    }

    /**
     * Creation needs both a non-null containerView and a resolved adContainer, otherwise adView
     * stays null and fetchAd does nothing; the view is not added to the container here.
     */
    private void createAdView(View containerView, Activity act) {
        if (containerView != null) {
            if (hasAdContainer()) {
                //create adView
                adView = new PublisherAdView(act);
                adView.setAdUnitId("ACTIVITY_AD_UNIT_ID");
                adView.setAdSizes(AdKeywords.getLargeBannerSizes());
            } else if (AppState.isDebug())
                Logger.info(logTag, "Can't display ads, no LinearLayout called 'adViewHolder' is present.");
        }
    }

    private AdListener createAdListener() {
        final AdListener listener = new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.trace(getTag(), "Could not load ad, errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                showAd(adView);
            }

            private void showAd(View adView) {
                // Detaching first matters because ViewGroup.addView throws for a view that already
                // has a parent, which happens on the second successful load.
                removeAdView();
                if (adContainer != null) {
                    adContainer.addView(adView);
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        return listener;
    }

    public void onPause(Context act) {
        if (AppState.isValid(act)) {
            if (adView != null)
                adView.pause();

            Logger.warn(logTag, "onPause");
        }
    }

    private void removeAdView() {
        removeFromParent(adView);
    }

    private void removeFromParent(View view) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        }
    }

    /**
     * Starts a new fetch each time instead of only resuming the paused view.
     */
    public void onResume(Context act) {
        if (AppState.isValid(act))
            fetchAd(act);
    }

    /**
     * Does nothing until loadAd or loadAdInto has created adView.
     */
    public void fetchAd(Context act) {
        if (AppState.isValid(act)) {
            if (adView != null) {
                final PublisherAdRequest adRequest = buildAdRequest(act);
                adView.loadAd(adRequest);
            }
        }
    }

    private boolean hasAdContainer() {
        return adContainer != null;
    }

    public void onDestroy(Context act) {
        if (AppState.isValid(act)) {
            if (adView != null)
                adView.destroy();
        }
    }

    public void setKeywords(List<String> list) {
        keywords = list;
    }

    public void enableKeywords(Context act) {
        if (AppState.isValid(act)) {
            keywordsRequested = true;
        }
    }

    /**
     * Returns null when the context is invalid; fetchAd makes the same validity check first, so it
     * always passes a built request. Example: after enableKeywords with a cache of ["x","y"], that
     * list is sent under the "keywords" targeting key.
     */
    private PublisherAdRequest buildAdRequest(Context act) {
        PublisherAdRequest adRequest = null;
        if (AppState.isValid(act)) {
            PublisherAdRequest.Builder
                    builder = new PublisherAdRequest.Builder();

            if (keywordsRequested) {
                // This overwrites any list given through setKeywords.
                keywords = AdKeywords.getCachedKeywords();
            }

            if (keywords != null)
                builder.addCustomTargeting("keywords", keywords);
            adRequest = builder.build();
        }
        return adRequest;
    }
}
