/*
 * Produces a list row that holds a banner ad: a hidden FrameLayout wrapping a hidden
 * PublisherAdView, both built together by initialize. loadAd creates them if needed and sends a
 * request built in advance. A successful load notifies the PositionListener with the ad type, and
 * a failed one hides the row. The row stays GONE until a caller uses applyVisibility, which takes
 * effect only while the ad is not loading.
 */
package de.valvirel.mehr_tanken.utils.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.valvirel.mehr_tanken.listeners.PositionListener;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.Logger;

import java.util.List;

public class ListAdHelper {

	private static final String logTag = ListAdHelper.class.getCanonicalName();

	private FrameLayout container;

	private final Context context;

    /**
     * 2 selects the activity ad unit and the large sizes; any other value selects the list unit
     * and the small sizes.
     */
    private final int adType;
    private final PositionListener listener;
	private final List<String> keywords;
	private PublisherAdView listAdView;
	private PublisherAdRequest adRequest;

	public ListAdHelper(Context context, PositionListener listener, List<String> keywords, int adType) {
		this.context = context;
		this.listener = listener;
		this.keywords = keywords;
        this.adType = adType;
    }

	/**
	 * Returns null when building the container throws; the exception message is only logged.
	 */
	public View getView() {
		View result = null;
		try {
			result = getContainer(context);
		} catch (Exception e) {
			Logger.info("ListAdUtil", e.getMessage());
		}
		return result;
	}

	/**
	 * With an invalid context initialize does nothing and null is returned.
	 */
	private View getContainer(Context activity) {
		if (container == null) {
			initialize(activity);
		}
		return container;
	}

	public void loadAd() {
		if (!AppState.isInvalid(context)) {
			if (listAdView == null) {
				initialize(context);
			}
			if (listAdView != null && adRequest != null) {
				listAdView.loadAd(adRequest);
			}
		}
	}

	/**
	 * Calling it again replaces the earlier container and ad view with new ones.
	 */
	public void initialize(Context context) {
		if (!AppState.isInvalid(context)) {
			createContainer(context);
			createAdView(context);
		}
	}

	private void createContainer(Context activity) {
		container = new FrameLayout(activity);
		container.setVisibility(View.GONE);
		final AbsListView.LayoutParams layoutParams  =  new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(layoutParams);
	}

	private void createAdView(Context activity) {
		// The request is built before the view, so once listAdView exists loadAd always has a
		// request to send.
		buildRequest();

		listAdView = new PublisherAdView(activity);
		listAdView.setVisibility(View.GONE);
		listAdView.setAdSizes(AdKeywords.getBannerSizes(adType));
		listAdView.setAdUnitId(AdKeywords.getAdUnitId(adType));
		final AbsListView.LayoutParams layoutParams  =  new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listAdView.setLayoutParams(layoutParams);
		final AdListener listener1 = new AdListener() {
			@Override
			public void onAdLoaded() {
				// adType is passed as the position argument.
				listener.onPositionSelected(adType);
				Logger.debug(logTag, "List ad size: "+listAdView.getAdSize().toString());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hides the row through applyVisibility, so it is subject to that method's loading
                // check.
                applyVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
		};

		listAdView.setAdListener(listener1);
		container.addView(listAdView);
	}

	private void buildRequest() {
		final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		// Keywords are attached only for ad type 2, the activity unit; requests for the list unit
		// carry no targeting.
		if ("ACTIVITY_AD_UNIT_ID".equals(AdKeywords.getAdUnitId(adType))) {
			builder.addCustomTargeting("keywords", keywords);
		}
		adRequest = builder.build();
	}

	public void applyVisibility(int visibility) {
		// An invalid context forces GONE whatever visibility was requested.
		if (AppState.isInvalid(context)) {
			visibility = View.GONE;
		}
		// Does nothing if either view is missing or listAdView is still loading.
		if (container != null && listAdView != null && !listAdView.isLoading()) {
			container.setVisibility(visibility);
			listAdView.setVisibility(visibility);
		}
	}
}
