/*
 * Creates one ad object per format from a numeric placement id, attaches a listener that relays
 * that object's events, and builds the load settings from the mediation extras. Banner and
 * interstitial requests create and load in one call. Rewarded video is split: initialize creates
 * the ad and its listener, and loadAd and showVideo act on it later. A missing or non-numeric id
 * is reported as error 1, and nothing is created.
 */
package tv.melsadex.adapter.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;

import tv.melsadex.sdk.android.AdSettings;
import tv.melsadex.sdk.android.CustomAdView;
import tv.melsadex.sdk.android.InterstitialAd;
import tv.melsadex.sdk.android.RewardedVideoAd;

/**
 * Bridges Melsadex banner, interstitial and rewarded video ads to the mediation callbacks. Each
 * format keeps only its latest ad object.
 */
public class MelsadexAdapter
        implements CustomEventBanner, CustomEventInterstitial, MediationRewardedVideoAdAdapter {
    private CustomAdView adView;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    private boolean initialized;
    private RewardedVideoAdapterListener rewardListener;

    /**
     * Starts from the builder defaults and overwrites only the fields whose key is present, so an
     * absent key keeps its default and a null bundle returns the defaults unchanged. Each key is
     * read with the getter shown, so a value must be stored as the matching boolean, int or
     * String.
     */
    protected AdSettings buildSettings(Bundle params) {
        AdSettings settings = new AdSettings.Builder().build();
        if (params == null) {
            return settings;
        }
        if (params.containsKey("debug")) {
            settings.debug = params.getBoolean("debug");
        }
        if (params.containsKey("browser_url_hidden")) {
            settings.browserUrlHidden = params.getBoolean("browser_url_hidden");
        }
        if (params.containsKey("end_screen_mode")) {
            settings.endScreenMode = params.getInt("end_screen_mode");
        }
        if (params.containsKey("location_disabled")) {
            settings.locationDisabled = params.getBoolean("location_disabled");
        }
        if (params.containsKey("media_preload_disabled")) {
            settings.mediaPreloadDisabled = params.getBoolean("media_preload_disabled");
        }
        if (params.containsKey("publisher_slot_url")) {
            settings.publisherSlotUrl = params.getString("publisher_slot_url");
        }
        if (params.containsKey("toolbar_background_color")) {
            settings.toolbarBackgroundColor = params.getInt("toolbar_background_color");
        }
        if (params.containsKey("subjectToGDPR")) {
            settings.subjectToGDPR = params.getString("subjectToGDPR");
        }
        if (params.containsKey("consent")) {
            settings.consent = params.getString("consent");
        }
        return settings;
    }

    @Override
    public void onDestroy() {
        // Only the banner view is destroyed; the interstitial and rewarded objects are left as
        // they are.
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    public void requestBannerAd(Context context, com.google.android.gms.ads.mediation.customevent.b_2 listener,
                                String serverParameter, com.google.android.gms.ads.d_2 as,
                                com.google.android.gms.ads.mediation.a_2 deviceInfo, Bundle mediationExtras) {
        int pid;
        // An empty or null parameter fails with code 1 before any view is built, so adView keeps
        // its previous value.
        if (TextUtils.isEmpty(serverParameter)) {
            listener.a(1);
            return;
        }

        try {
            // The parameter must be a decimal integer; text such as "12a", or a value outside the
            // int range, throws here and is reported as 1.
            pid = Integer.parseInt(serverParameter);
        } catch (NumberFormatException nfe) {
            listener.a(1);
            return;
        }

        adView = new CustomAdView(context);
        adView.setPid(pid);
        // The listener gets this same view so its load callback can pass it back.
        adView.setListener(new BannerListener(listener, adView));
        adView.setMaxHeight(as.a(context));
        adView.setGravity(Gravity.CENTER | Gravity.BOTTOM);

        AdSettings settings = buildSettings(mediationExtras);
        // Loading starts only after the pid, the listener and the gravity are set on the view.
        adView.load(settings);
    }


    @Override
    public void requestInterstitialAd(Context context, com.google.android.gms.ads.mediation.customevent.d_2 listener,
                                      String serverParameter,
                                      com.google.android.gms.ads.mediation.a_2 deviceInfo, Bundle mediationExtras) {
        int pid;
        if (TextUtils.isEmpty(serverParameter)) {
            listener.a(1);
            return;
        }

        try {
            pid = Integer.parseInt(serverParameter);
        } catch (NumberFormatException nfe) {
            listener.a(1);
            return;
        }

        // showInterstitial acts on whichever object this call stored last.
        interstitialAd = new InterstitialAd(context, pid);
        interstitialAd.setListener(new InterstitialAdapterListener(listener));

        AdSettings settings = buildSettings(mediationExtras);
        interstitialAd.load(settings);
    }

    @Override
    public void showInterstitial() {
       // Does nothing before the first successful requestInterstitialAd.
       if (interstitialAd == null) {
           return;
        }
        this.interstitialAd.show();
    }

    @Override
    public void initialize(Context context,
                           com.google.android.gms.ads.mediation.a_2 deviceInfo,
                           String userId,
                           com.google.android.gms.ads.reward.mediation.a_2 customEventExtras,
                           Bundle serverParameters, Bundle mediationExtras) {
        // Unlike the other formats, the id comes from the "parameter" key of a bundle.
        // serverParameters must not be null, or getString throws a NullPointerException.
        String rawPid = serverParameters.getString("parameter");
        if (TextUtils.isEmpty(rawPid)) {
            customEventExtras.a(this, 1);
            return;
        }

        int pid;
        try {
            pid = Integer.parseInt(rawPid);
        } catch (NumberFormatException nfe) {
            customEventExtras.a(this, 1);
            return;
        }

        rewardedVideoAd = new RewardedVideoAd(context, pid);
        rewardListener = new RewardedVideoAdapterListener(customEventExtras, this);
        rewardedVideoAd.setListener(rewardListener);

        // Set only on this success path; after a bad id the flag keeps its earlier value and the
        // failure goes to customEventExtras.a(this, 1).
        initialized = true;
        customEventExtras.a(this);
    }

    @Override
    public void loadAd(com.google.android.gms.ads.mediation.a_2 deviceInfo, Bundle serverParameters, Bundle mediationExtras) {
        // Before a successful initialize there is no ad and no listener to report to, so the call
        // is ignored.
        if (rewardedVideoAd == null) {
            return;
        }

        AdSettings settings = buildSettings(mediationExtras);
        rewardedVideoAd.load(settings);
    }

    @Override
    public void showVideo() {
        if (rewardedVideoAd == null) {
            return;
        }
        rewardedVideoAd.show();
    }

    @Override
    public boolean isInitialized() {
        // Nothing in this class sets the flag back to false.
        return initialized;
    }


    @Override
    public void onResume() {
        // ignore
    }

    @Override
    public void onPause() {
        // ignore
    }
}
