/*
 * Shows the stations of a search result in a RecyclerView, together with an optional
 * recommendation row and, for non-premium users, ad rows. getItemViewType maps each adapter
 * position to a row type (5 recommendation, 1 station, 2 first ad, 3 second ad, 4 Melsadex ad).
 * toStationIndex maps a station row back into the stations list, and getItemCount adds the extra
 * rows, so all three must follow the same layout. The constructor decides from the first station
 * whether the list holds e-stations or fuel stations, picks the profile's first fuel for
 * recommendation lookups and sets up both ad helpers and the push matcher. The Melsadex listener
 * and onPositionSelected share the adLoaded flag, which decides whether the second ad row is
 * shown.
 */
package de.valvirel.mehr_tanken.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.recommendation.RecommendationActivity;
import de.valvirel.mehr_tanken.activities.station.ElectricStationActivity;
import de.valvirel.mehr_tanken.activities.station.FuelStationActivity;
import de.valvirel.mehr_tanken.listeners.PositionListener;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.PriceAlertMatcher;
import de.valvirel.mehr_tanken.utils.ads.AdKeywords;
import de.valvirel.mehr_tanken.utils.ads.ListAdHelper;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.DateFormatter;

import java.util.List;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.InReadAdView;
import tv.melsadex.sdk.android.MelsadexListener;

/**
 * Adapter for the station list.
 * Can handle both e-stations and fuel stations.
 */
public class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PositionListener {

	private final Activity activity;
	private final ListAdHelper firstAdLoader, secondAdLoader;
	private final List<String> fuelIds;
	private final int itemLayoutId;
	private final Resources resources;
	private final StationType stationType;
	/**
	 * Source of the recommendation, looked up by selectedFuelId on each use.
	 */
	private GetStationsResponse response;
	private List<Station> stations;
	private View adView = null;
	/**
	 * True after the Melsadex ad reported a load and false after a failure; while it is true the
	 * second ad row is hidden.
	 */
	private boolean adLoaded;
	/**
	 * Station ids joined with commas, built once in the constructor.
	 */
	private String stationIds;

	/**
	 * First fuel of the profile, or 0 when the profile lists no fuels; every recommendation lookup
	 * uses it.
	 */
	private int selectedFuelId = 0;
	/**
	 * Number of fuels in the profile; a row shows its fuel name only when this is above 1.
	 */
	private int fuelCount = 0;

	/**
	 * Null when the profile has no active push settings, which turns highlighting off.
	 */
	private final PriceAlertMatcher pushMatcher;

	/**
	 * Initializes the adapter.
	 *
	 * @param stations List of stations to bind to the data in this Adapter
	 */
	public StationListAdapter(Activity activity, List<Station> stations, SearchProfile profile, GetStationsResponse response) {
		this.activity = activity;

		// Layout and holder fields are fixed here for the whole list, so a list mixing both kinds
		// is laid out like its first station.
		stationType = detectStationType(stations);
		itemLayoutId = layoutFor(stationType);

		resources = activity.getResources();

		this.response = response;

		// The profile's fuel params and fuel list must be non-null here.
		fuelCount = profile.getFuelParams().getFuels().size();

		if (fuelCount > 0) {
			selectedFuelId = profile.getFuelParams().getFuels().get(0);
		}

		fuelIds = AdKeywords.buildKeywords(activity, stations, profile.getFuelParams().getFuels());

		// Create the ad helper for displaying ads in list
		firstAdLoader = new ListAdHelper(activity, this, fuelIds, 2);
		secondAdLoader = new ListAdHelper(activity, this, fuelIds, 3);

		// Initialize the ad handlers
		secondAdLoader.initialize(activity);
		firstAdLoader.initialize(activity);

		pushMatcher = createPushMatcher(profile.getPushSettings());

		// The stations list is kept by reference.
		this.stations = stations;

		joinStationIds(stations);
	}

	/**
	 * With ids a, b and c the result is "a,b,c"; an empty list leaves stationIds null.
	 */
	private void joinStationIds(List<Station> stations) {
		for (int i = 0; i < stations.size(); i++) {
			if (i == 0) {
				stationIds = stations.get(i).getId();
			}
			else {
				stationIds = stationIds + "," + stations.get(i).getId();
			}
		}
	}

	private int layoutFor(StationType st) {
		return st == StationType.Electric ? R.layout.station_e_search_list_item : R.layout.station_search_list_item;
	}

	@Nullable
	private PriceAlertMatcher createPushMatcher(ProfilePushSettings pushSettings) {
		if (pushSettings != null && pushSettings.isProfilePushActive) {
			return new PriceAlertMatcher(pushSettings);
		}
		else {
			return null;
		}
	}

	/**
	 * A null or empty list counts as fuel stations, and only the first station's charge points are
	 * checked.
	 */
	private StationType detectStationType(List<Station> stations) {
		return CollectionUtils.isNotEmpty(stations) && stations.get(0).hasChargePoints() ? StationType.Electric : StationType.Fuel;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;

		// An unknown view type leaves the holder null; getItemViewType only returns 1 to 5.
		switch (viewType) {
			case 5:
				View view = LayoutInflater.from(activity).inflate(R.layout.recommendation, parent, false);
				viewHolder = new RecommendationHolder(view);
				break;
			case 1:
				final View vi = LayoutInflater.from(activity).inflate(itemLayoutId, null);
				viewHolder = new StationHolder(vi);
				break;
			case 2:
				// We create an empty (invisible) view here and use the situation handler to make it clickable
				viewHolder = new AdHolder(firstAdLoader.getView());
				// An ad load starts each time a holder for this row type is created.
				firstAdLoader.loadAd();
				break;
			case 3:
				viewHolder = new AdHolder(secondAdLoader.getView());
				secondAdLoader.loadAd();
				break;
			case 4:
				String manufacturer = Build.MANUFACTURER;
				int sdk = Build.VERSION.SDK_INT;

				Log.i(StationListAdapter.class.getSimpleName(), "Manufacturer: " + manufacturer);

				if (("huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer)) && (sdk == 26 || sdk == 27)) {
					// no Melsadex ad on these devices, only an empty placeholder
					viewHolder = new AdHolder(new FrameLayout(activity));
				}
				else {
					// adView keeps only the most recently created Melsadex view, and pauseAd acts on
					// that one.
					adView = LayoutInflater.from(activity).inflate(R.layout.melsadex_view, parent, false);

					InReadAdView nativePlacement = ((InReadAdView) adView.findViewById(R.id.melsadex_ad_view));
					// A successful load also loads the first ad and sets adLoaded. The failure
					// callbacks clear adLoaded and load the second ad instead, which the second ad
					// row then shows.
					final MelsadexListener melsadexListener = new MelsadexListener() {
						@Override
						public void a(float loaded) {
							firstAdLoader.loadAd();
							StationListAdapter.this.onAdLoaded();
						}

						@Override
						public void b() {
							onAdFailed();
						}

						@Override
						public void a(String ad) {
							// This callback reaches onAdFailed directly and again through b().
							onAdFailed();
							b();
						}

						@Override
						public void a(AdFailedReason adFailedReason) {
							//nix
						}

						@Override
						public void a() {
							//nix
						}
					};

					nativePlacement.setListener(melsadexListener);
					viewHolder = new AdHolder(adView);
				}

				break;
		}

		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		// Non-premium layout with a recommendation: 0 recommendation, 1 first ad, 2 to 4 stations,
		// 5 second ad, 6 Melsadex, then stations. Without a recommendation every row moves up by one.
		// Premium users see only stations after the optional recommendation.
		if (position == 0 && response.getRecommendation(selectedFuelId) != null) {
			return 5;
		}

		// Position is shifted past the recommendation so that the same switch serves both layouts:
		// with a recommendation, position 6 becomes 5 and is the Melsadex row.
		if (!AppState.isPremium(activity)) {
			if (response.getRecommendation(selectedFuelId) != null) {
				position--;
			}

			// Positions not listed, including every position beyond 5, are station rows.
			switch (position) {
				case 0:
					return 2;
				case 4:
					return 3;
				case 5:
					return 4;
				default:
					return 1;
			}
		}

		return 1;
	}

	/**
	 * Converts the given Position to a valid Station-Index.
	 */
	private int toStationIndex(int position) {
		// Recommendation?
		if (response != null && response.getRecommendation(selectedFuelId) != null) {
			position--;
		}

		// Each check steps past one non-station row, largest slot first, so an earlier shift
		// cannot skip a later check. Without a recommendation, position 6 gives 5, then 4, then 3,
		// the fourth station, and position 1 gives 0.
		if (!AppState.isPremium(activity)) {
			// At the 5th position there's the Melsadex slot
			if (position > 5) {
				position--;
			}

			// row 4 is the second ad slot
			if (position > 4) {
				position--;
			}

			// At the first position there's the ad slot
			if (position > 0) {
				position--;
			}
		}

		// Only station rows are converted, by onBindViewHolder and the station click, so the slot
		// positions themselves never reach here.
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// Switches on the holder's own type, which RecyclerView matches to the type
		// getItemViewType gave this position.
		switch (viewHolder.getItemViewType()) {
			case 5:
				RecommendationHolder recommendationHolder = (RecommendationHolder) viewHolder;

				recommendationHolder.teaserView.setText(response.getRecommendation(selectedFuelId).getTeaser());
				break;
			case 1:
				StationHolder stationHolder = (StationHolder) viewHolder;
				int index = toStationIndex(position);

				// A station row whose index lies outside the list is not bound.
				if (CollectionUtils.hasIndex(stations, index)) {

					final Station station = stations.get(index);

					stationHolder.nameView.setText(station.getName());

					stationHolder.addressView.setText(station.getAddress());

					stationHolder.zipView.setText(station.getZipCode());
					stationHolder.cityView.setText(station.getCity());

					CampaignViewHelper.addCampaignIcons(activity, station, stationHolder.campaignIcons);

					// This branch is decided per station, while the layout and holder fields
					// follow the list-wide stationType.
					if (station.hasChargePoints()) {
						bindElectricDetails(stationHolder, station);
					}
					else {
						bindFuelDetails(stationHolder, station);
					}

					bindDistance(stationHolder, station);

					bindFuelSource(stationHolder, station);

					// The background is set on every bind, so a recycled row does not keep an
					// earlier station's highlight.
					highlightIfPushMatch(stationHolder, station);
				}
				break;
			case 2:
				firstAdLoader.applyVisibility(View.VISIBLE);
				break;
			case 3:
				updateAdVisibility();
				break;
			case 4:
				updateAdVisibility();
				break;
		}
	}

	private void bindFuelDetails(StationHolder stationHolder, Station station) {
		// The price text is split: for "1.459" the big view gets "1.45" (all but the last
		// character) and the small view gets "9" (from index 4 on). The string therefore needs at
		// least 4 characters, and an empty price leaves both views unchanged.
		if (station.getFuelPrice().length() > 0) {
			stationHolder.priceView.setText(station.getFuelPrice().substring(0, station.getFuelPrice().length() - 1));
			stationHolder.priceUnitView.setText(station.getFuelPrice().substring(4));
		}

		// With a single fuel the name view is not set at all.
		if (fuelCount > 1) {
			stationHolder.fuelNameView.setText(station.getFuelName());
		}

		// update date view
		stationHolder.dateView.setText(DateFormatter.formatTimestamp(activity, station.getFuelTimestamp(), station.getFuelDate()));
	}

	private void bindElectricDetails(StationHolder stationHolder, Station station) {
		// Wir nehmen nur den ersten ChargePoint fuer einen kleinen Preview
		final ChargePoint chargePoint = station.getChargePoints().get(0);
		stationHolder.priceView.setText(chargePoint.getPowerText());
		stationHolder.priceView.setTextColor(activity.getResources().getColor(R.color.green));
		stationHolder.plugTypeView.setText(chargePoint.getPlugsText());

		final GoingElectricData goingElectricData = station.getGoingElectricData();

		// The fault wrapper is shown only when a fault report exists.
		stationHolder.faultWrapper.setVisibility(goingElectricData.hasFaultReport() ? View.VISIBLE : View.GONE);
	}

	private void bindDistance(StationHolder stationHolder, Station station) {
		// display distance to station if available
		if (station.getDistance() == 0) {
			stationHolder.distanceView.setVisibility(View.GONE);
		}
		else {
			stationHolder.distanceView.setVisibility(View.VISIBLE);
			stationHolder.distanceView.setText(station.getDistanceText());
		}
	}

	private void bindFuelSource(StationHolder stationHolder, Station station) {
		// pick the icon for the source of the fuel price
		int image = -1;
		// E-station lists skip this block, so their source icon is never touched. The string
		// switch needs a non-null source, because a null string throws a NullPointerException.
		if (stationType == StationType.Fuel) {
			switch (station.getFuelSource()) {
				case "mts":
					image = R.drawable.mts_kompakt_rechteck_48x30;
					break;
				case "station":
					image = R.drawable.mt_flizzi;
					break;
				case "user":
					image = R.drawable.user;
					break;
				case "team":
					image = R.drawable.team;
					break;
				default:
					image = -1;
					break;
			}

			// show the source icon
			if (image != -1) {
				stationHolder.fuelSourceIcon.setVisibility(View.VISIBLE);
				stationHolder.fuelSourceIcon.setImageDrawable(resources.getDrawable(image));
			}
			else {
				// INVISIBLE, unlike GONE, keeps the icon's space in the layout.
				stationHolder.fuelSourceIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Adds a colored background to the item view if the given holder's station matches the push settings.
	 */
	private void highlightIfPushMatch(final StationHolder stationHolder, final Station station) {
		if (pushMatcher != null && pushMatcher.matches(station)) {
			highlightStation(stationHolder);
		}
		else {
			// Restores the background saved when the holder was made, since a recycled holder may
			// still carry the highlight.
			stationHolder.itemView.setBackgroundDrawable(stationHolder.defaultBackground);
		}
	}

	/**
	 * Places a colored background to the item view behind the station-info.
	 */
	private void highlightStation(StationHolder stationHolder) {
		stationHolder.itemView.setBackgroundResource(R.drawable.right_sidebar_gradient_very_light);
	}

	@Override
	public int getItemCount() {
		// For a non-premium user, 2 stations give 3 items (one ad). 3 stations give 6 (first ad,
		// second ad, Melsadex), plus one more for a recommendation. These thresholds must match the
		// slots in getItemViewType.
		int sizeStations = CollectionUtils.sizeOf(stations);
		int extraItems = 0;
		if (!AppState.isPremium(activity)) {
			if (sizeStations > 0) {
				extraItems++;
			}
			if (sizeStations >= 3) {
				extraItems++; // for the second ad slot
			}
			if (sizeStations >= 3) {
				extraItems++; // for the Melsadex slot
			}
		}

		if (response != null && response.getRecommendation(selectedFuelId) != null) {
			extraItems++; // for recommendation
		}

		return sizeStations + extraItems;
	}

	//////////////////////////////////////////
	///// INNER CLASSES
	//////////////////////////////////////////
	private class StationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		/**
		 * Holds the views of both station layouts. The fuel-only and electric-only lookups depend
		 * on stationType, and any id missing from the inflated layout leaves its field null.
		 */
		LinearLayout faultWrapper;
		View itemView;
		TextView nameView;
		TextView addressView;
		TextView zipView;
		TextView cityView;
		ViewGroup campaignIcons;
		TextView dateView;
		TextView priceView;
		TextView priceUnitView;
		ImageView fuelSourceIcon;
		TextView fuelNameView;
		TextView plugTypeView;
		TextView distanceView;
		TextView faultCreatedAtView;
		Drawable defaultBackground;

		StationHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			// Captured before any bind, so it is the layout's own background, which is used to
			// undo a highlight.
			defaultBackground = itemView.getBackground();

			nameView = (TextView) itemView.findViewById(R.id.station_name);
			addressView = (TextView) itemView.findViewById(R.id.station_address);
			zipView = (TextView) itemView.findViewById(R.id.station_zip);
			cityView = (TextView) itemView.findViewById(R.id.station_city);
			campaignIcons = (ViewGroup) itemView.findViewById(R.id.campaign_icons);
			priceView = (TextView) itemView.findViewById(R.id.custom_text_view_big);
			priceUnitView = (TextView) itemView.findViewById(R.id.custom_text_view_small);
			plugTypeView = (TextView) itemView.findViewById(R.id.txt_plug_type);

			if (stationType == StationType.Fuel) {
				dateView = (TextView) itemView.findViewById(R.id.txt_date);
				fuelSourceIcon = (ImageView) itemView.findViewById(R.id.mts_button);
				fuelNameView = (TextView) itemView.findViewById(R.id.txt_fuel);
			}
			else if (stationType == StationType.Electric) {
				plugTypeView = (TextView) itemView.findViewById(R.id.txt_plug_type);
				faultCreatedAtView = (TextView) itemView.findViewById(R.id.fault_created_at);
			}

			distanceView = (TextView) itemView.findViewById(R.id.station_distance);
			faultWrapper = (LinearLayout) itemView.findViewById(R.id.station_fault_wrapper);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			try {
				// getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row has no
				// position. The resulting negative index throws and is caught below, so the click
				// is ignored.
				int position = getAdapterPosition();
				int index = toStationIndex(position);

				// Indices past the end are clamped to the last station.
				if (index >= stations.size()) {
					index = stations.size() - 1;
				}

				Station station = stations.get(index);

				Intent intent = new Intent(activity, getActivityClass());
				Gson gson = new Gson();

				// The station travels as JSON under "station", and the activity is started for a
				// result with request code 7, the same code the recommendation row uses.
				intent.putExtra("station", gson.toJson(station));
				activity.startActivityForResult(intent, 7);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@NonNull
		Class<?> getActivityClass() {
			// Follows the list-wide type, not the clicked station's own charge points.
			switch (stationType) {
				case Electric:
					return ElectricStationActivity.class;

				case Fuel:
				default:
					return FuelStationActivity.class;
			}
		}
	}

	private class RecommendationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		View itemView;
		TextView teaserView;

		RecommendationHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;
			teaserView = (TextView) itemView.findViewById(R.id.recommendation);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Requires a recommendation for selectedFuelId at click time; the teaser, header and
			// body are each read from it separately.
			final Intent intent = new Intent(activity, RecommendationActivity.class);

			intent.putExtra("station_id", response.getLocationId());
			intent.putExtra("teaser", response.getRecommendation(selectedFuelId).getTeaser());
			intent.putExtra("header", response.getRecommendation(selectedFuelId).getHeader());
			intent.putExtra("body", response.getRecommendation(selectedFuelId).getBody());
			intent.putExtra("fuel_id", selectedFuelId);

			activity.startActivityForResult(intent, 7);
		}
	}

	/**
	 * A bare holder for ad rows, whose content comes from the ad helpers or the Melsadex view.
	 */
	private class AdHolder extends RecyclerView.ViewHolder {
		AdHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Clears the Melsadex flag so the next visibility update shows the second ad slot, then loads
	 * that ad.
	 */
	private void onAdFailed() {
		adLoaded = false;
		secondAdLoader.loadAd();
	}

	/**
	 * Called from the Melsadex load callback; it hides the second ad row at once.
	 */
	private void onAdLoaded() {
		adLoaded = true;
		updateAdVisibility();
	}

	/**
	 * The second ad slot is hidden while the Melsadex ad is loaded and shown otherwise.
	 */
	private void updateAdVisibility() {
		if (adLoaded) {
			secondAdLoader.applyVisibility(View.GONE);
		}
		else {
			secondAdLoader.applyVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPositionSelected(int pos) {
		switch (pos) {
			case 2:
				firstAdLoader.applyVisibility(View.VISIBLE);
				break;
			case 3:
				updateAdVisibility();
				break;
		}
	}

	/**
	 * Keywords built from the stations and the profile's fuels, which both ad helpers also
	 * receive.
	 */
	public List<String> getFuelIds() {
		return fuelIds;
	}

	public void pauseAd() {
		// Nothing happens until a Melsadex view has been inflated.
		InReadAdView nativePlacement = null;

		if (adView != null) {
			nativePlacement = ((InReadAdView) adView.findViewById(R.id.melsadex_ad_view));
		}

		if (nativePlacement != null) {
			nativePlacement.b();
		}
	}

}
