/*
 * Loads the charging or fuel stations for a search profile and shows them as a list that can be
 * pulled to refresh. A refresh from resume, a pull or a profile change first waits for the
 * location helper. It is then gated by the time since the last request and sent through ApiClient
 * with this fragment as the response listener. A successful response goes to a background
 * StationsLoadTask, which fills in distances and splits each station into one row per fuel price
 * or matching charge point. The rows come back to setStations, and updateView sorts them, builds a
 * new adapter and picks the empty-state message. Subclasses supply the profile through getProfile
 * and a name for logging through getName.
 */
package de.valvirel.mehr_tanken.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.a.a.b_2;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.activities.station.ElectricStationActivity;
import de.valvirel.mehr_tanken.activities.station.FuelStationActivity;
import de.valvirel.mehr_tanken.adapters.StationListAdapter;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.ActionListener;
import de.valvirel.mehr_tanken.listeners.MessageListener;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.request_utils.SearchTextException;
import de.valvirel.mehr_tanken.utils.ConnectionUtils;
import de.valvirel.mehr_tanken.utils.DrawerToggle;
import de.valvirel.mehr_tanken.utils.FavoritesManager;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken.utils.StationCloner;
import de.valvirel.mehr_tanken.utils.ads.AdKeywords;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken.views.SortOptionsView;
import de.valvirel.mehr_tanken_common.interfaces.SortCriterionListener;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.options.AdPosition;
import de.valvirel.mehr_tanken_common.options.DrawerItem;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.AppSettings;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.LocationUtils;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;
import de.valvirel.mehr_tanken_common.storage.options.StationListArranger;
import de.valvirel.mehr_tanken_common.storage.options.StationSorter;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

/**
 * Base fragment for the result tabs. It listens for station responses, sort changes and messages,
 * and keeps the loaded list in mStations.
 */
public abstract class SearchResultsFragment extends AnalyticsDrawerFragment implements MessageListener, ActionListener, ResponseListener<GetStationsResponse>, SortCriterionListener {
	// fields
	public final int mode;
	protected final boolean isFavorites;
	private ViewGroup rootView;
	private SwipeRefreshLayout swipeRefresh;
	private StationsLoadTask loadTask;
	private SearchProfile mSearchProfile;
	private SortOptionsView profileView;
	protected Activity activity;
	private int sectionId;
	private SharedPreferences mFavPrefs;
    /**
     * An automatic refresh is skipped until this long after the last request was sent.
     */
    protected final Minutes refreshInterval = Minutes.minutes(10);
    /**
     * A manual refresh, from a pull or a profile change, only needs this short gap, which stops a
     * burst of repeated pulls.
     */
    protected final Seconds manualRefreshDelay = Seconds.TWO;
    private final String TAG = SearchResultsFragment.class.getSimpleName();
    /**
     * Starts one hour in the past, so the first refresh of either type passes the gate: now is
     * later than now minus 60 minutes plus 10 minutes.
     */
    protected DateTime lastRefreshTime = DateTime.now().minus(Hours.ONE);
	/**
	 * Null means nothing has been loaded yet, and updateView then shows the no-results view
	 * without setting its text. An empty list means a load finished with no rows.
	 */
	private List<Station> mStations = null;
	private GetStationsResponse stationsResponse = null;
	/**
	 * Set from onError when the status is 900, and it makes an empty list show the server message
	 * instead of the no-results messages.
	 */
	private boolean serverError = false;

	protected ProfileManager getSettings() {
		return ProfileManager.getInstance(getContext());
	}

	/**
	 * A null profile is ignored, so reloadProfile keeps the current profile if the manager returns
	 * null.
	 */
	protected void setSearchProfile(SearchProfile searchProfile) {
		if (searchProfile != null) {
			mSearchProfile = searchProfile;
		}
	}

	public SearchProfile getSearchProfile() {
		return mSearchProfile;
	}

	// constructors
	public SearchResultsFragment() {
		mode = 0;
		isFavorites = false;
	}

	public SearchResultsFragment(final int sectionId, final boolean isFavoritesFragment) {
		this.sectionId = sectionId;
		this.mode = sectionId;
		isFavorites = isFavoritesFragment;
	}

	// view management
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		activity = getActivity();
		// Each section id gets its own key in this preferences file.
		mFavPrefs = activity.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
		// If our SharedPreferences don't have a key related to this tab...
		if (mFavPrefs.contains(String.valueOf(sectionId)) == false) {
			// ...then create a new key, and make the relative price "commonSectionPrice"
			SharedPreferences.Editor editor = mFavPrefs.edit();
			// The default is written only when the key is missing, so a value stored earlier for
			// this section is kept.
			editor.putString(String.valueOf(sectionId), "commonSectionPrice");
			editor.apply();
		}
	}

	/**
	 * Sorts in place by the profile's sort mode. updateView then runs prepareStations on the list
	 * again and rebuilds the adapter.
	 */
	public void sortStations() {
		if (CollectionUtils.isNotEmpty(mStations)) {
			Collections.sort(mStations, StationSorter.sortComparator(getProfile().getSortMode()));
			updateView();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The header reads getProfile() first, which sets the profile SortOptionsView binds to.
		updateHeaderButtons();
		profileView = new SortOptionsView(this, this);
	}

	@Override
	public void onPause() {
		Logger.warn(TAG, "Search Profile Fragment onPause: " + getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		// An AUTO refresh, so coming back to the screen within the 10-minute interval reuses the
		// list already loaded.
		refresh(RefreshType.AUTO, getName() + ".onResume()");
		Logger.warn(TAG, "Search Profile Fragment onResume: " + getName());
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (loadTask != null) {
			// Clearing the listener means a task that finishes after destruction does not call
			// setStations on this fragment.
			loadTask.setListener(null);
		}
		FavoritesManager.getInstance(activity).removeListener(SearchResultsFragment.this);

		if (searchProfileHolder != null) {
			searchProfileHolder.pauseAd();
		}
		super.onDestroy();
	}

	@Override
	public void onFragmentPause() {
		Logger.warn(TAG, "Search Profile Fragment onFragmentPause: " + getName());
		super.onFragmentPause();
	}

	@Override
	public void onFragmentResume() {
		Logger.warn(TAG, "Search Profile Fragment onFragmentResume: " + getName());
		super.onFragmentResume();
	}

	@Override
	public void onAttach(final Activity parent) {
		this.activity = parent;
		super.onAttach(parent);
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// The menu is cleared before inflating, so items from earlier inflations do not pile up.
		menu.clear();
		inflater.inflate(R.menu.actionbar_common_results, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_overflow:
				DrawerToggle.toggleSearchSettings(getActivity());
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_results, container, false);
		final LinearLayout wrapper = (LinearLayout) ((RelativeLayout) rootView).findViewById(R.id.wrapper);
		final LinearLayout listWrapper = (LinearLayout) wrapper.findViewById(R.id.listWrapper);
		swipeRefresh = (SwipeRefreshLayout) listWrapper.findViewById(R.id.swipeRefreshLayout);
		// A pull gesture is a MANUAL refresh, gated only by the two-second delay.
		swipeRefresh.setOnRefreshListener(() -> onRefreshAction());
		swipeRefresh.setColorSchemeColors(ThemeHelper.getPaletteColors(getContext()));
		// When the view is recreated, showList redraws any stations already held in mStations at
		// once.
		showList();
		return rootView;
	}

	public void onRefreshAction() {
		refresh(RefreshType.MANUAL, TAG);
		sendAnalytics(b_2.ViewRefreshed);
	}

	protected void showList() {
		rootView.findViewById(R.id.listWrapper).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.mapWrapper).setVisibility(View.GONE);
		updateView();
	}

	@Override
	public void onSuccess(GetStationsResponse response) {
		// The raw response is kept because every adapter built later in updateView receives it.
		stationsResponse = response;
		// The location is captured now and handed to the task, so the background thread does not
		// touch the activity.
		loadTask = new StationsLoadTask(
				response.getStations(),
				LocationHelper.currentLocation((MainActivity) activity),
				getProfile()).setListener(stations -> setStations(stations));
		loadTask.execute();
	}

	/**
	 * Runs on the main thread through onPostExecute. It also stops the spinner that executeRequest
	 * started.
	 */
	private void setStations(List<Station> stations) {
		mStations = stations;
		updateView();
		setRefreshing(false);
	}

	@Override
	public void onError(Exception e, int status) {
		// Any other status, including the 0 used for an invalid search, is treated as an empty
		// result rather than a server failure.
		serverError = (status == 900);
		setStations(new ArrayList<>());
	}

	@Override
	public void onSortChanged(SortCriterion criterion) {
		getProfile().setSortMode(criterion);
		// The new sort mode is saved, and the list is redrawn; updateView re-sorts it through
		// prepareStations.
		ProfileManager.getInstance(getContext()).saveProfileWithPush(getProfile());
		updateView();
	}

	private void updateView() {
		// Returns early before the view exists or after detach, which is why setStations can be
		// called at any time.
		if ((rootView == null) || (activity == null)) {
			return;
		}
		final RecyclerView view = (RecyclerView) rootView.findViewById(R.id.searchResultList);
		if (mStations != null) {
			// Every call re-sorts the list and replaces the adapter, so scroll position and
			// adapter state are rebuilt.
			mStations = prepareStations(mStations);
			// Registers for favorite changes; onDestroy removes the registration.
			FavoritesManager.getInstance(activity).addListener(this);
			searchProfileHolder = new StationListAdapter(activity, mStations, getProfile(),
					stationsResponse);
			view.setAdapter(searchProfileHolder);
			view.setLayoutManager(new LinearLayoutManager(getContext()));
		}

		final TextView view2 = (TextView) ((RelativeLayout) rootView).findViewById(R.id.no_results_text_view);
		// Null means no load has finished yet, so the view is shown with whatever text the layout
		// holds.
		if (mStations == null) {
			view2.setVisibility(View.VISIBLE);
		} else if ((mStations.size() == 0) && !serverError) {
			view2.setVisibility(View.VISIBLE);
			int message_id = getEmptyMessageRes();
			MainActivity mainActivity = (MainActivity) getActivity();
			// The missing-GPS message applies only to GPS searches with no current fix, and the
			// favorites message only when the search is not a GPS search.
			if (SearchProfileUtils.isGpsSearch(getProfile()) && mainActivity != null) {
				Location locationInfo = mainActivity.getLocationHelper().getLocation();
				if (locationInfo == null) {
					message_id = R.string.common_results_notice_no_gps;
				}
			} else if (this instanceof FavoriteSettingsFragment) {
				message_id = R.string.common_results_notice_empty_favorites;
			}
			// Checked last, so being offline overrides the others. For example, a GPS search with
			// no fix while offline shows the no-connection message.
			if (!ConnectionUtils.isConnected(getActivity())) {
				message_id = R.string.common_results_notice_no_connection;
			}
			view2.setText(getResources().getString(message_id));
		} else if ((mStations.size() == 0) && serverError) {
			view2.setVisibility(View.VISIBLE);
			view2.setText(getResources().getString(R.string.no_server_connection));
		} else {
			view2.setVisibility(View.GONE);
		}
	}

	private int getEmptyMessageRes() {
		// Electric profiles get the electric message and every other power source gets the fuel
		// message.
		return (getProfile().getPowerSource() == StationType.Electric)
			   ? R.string.error_no_results_electric : R.string.error_no_results_fuel;
	}

	Class<?> getStationActivityClass() {
		// Only Electric opens ElectricStationActivity; every other power source opens
		// FuelStationActivity.
		switch (getProfile().getPowerSource()) {
			case Electric:
				return ElectricStationActivity.class;
			default:
				return FuelStationActivity.class;
		}
	}

	public void showStationsOnMap() {
		if (searchProfileHolder != null) {
			// Only caches the fuel ids of the current adapter for ad keywords; nothing else
			// happens here, and nothing happens when no adapter exists.
			AdKeywords.cacheKeywords(searchProfileHolder.getFuelIds());
		}
	}

	@Override
	public void onLoaded() {
		if (activity instanceof MainActivity) {
			((MainActivity) activity).s();
		}
	}

	/**
	 * Works in place and returns the same list. Unpriced rows are moved to the end only when the
	 * app's sorting setting is endOfList and the profile is for fuel.
	 */
	protected List<Station> prepareStations(List<Station> result) {
		if (CollectionUtils.isNotEmpty(result)) {
			StationSorter.sortStations(result, getProfile());
			if (new AppSettings(getContext()).getSorting().equals(AdPosition.endOfList)
					&& (getProfile().getPowerSource() == StationType.Fuel)) {
				new StationListArranger().moveUnpricedLast(result);
			}
		}
		return result;
	}

	public enum RefreshType {MANUAL, AUTO}

	/**
	 * Static, so it holds no reference to the fragment; its only link back is the listener lambda,
	 * which onDestroy clears.
	 */
	private static class StationsLoadTask extends AsyncTask<Void, Void, List<Station>> {
		private final List<Station> stations;
		private final Location location;
		private final SearchProfile profile;
		private StationsListener listener;

		StationsLoadTask(List<Station> stations, Location location, SearchProfile profile) {
			this.stations = stations;
			this.location = location;
			this.profile = profile;
		}

		public StationsLoadTask setListener(final StationsListener listener) {
			this.listener = listener;
			return this;
		}

		@Override
		protected List<Station> doInBackground(Void... params) {
			return computeStations();
		}

		/**
		 * Returns an empty list when there are no stations, or when the power source is neither
		 * Electric nor Fuel.
		 */
		protected List<Station> computeStations() {
			List<Station> result = new ArrayList<>();
			if (CollectionUtils.isNotEmpty(stations)) {
				switch (profile.getPowerSource()) {
					case Electric:
						result = computeElectricStations();
						break;
					case Fuel:
						result = computeFuelStations();
						break;
				}
			}
			return result;
		}

		/**
		 * Changes the distance data on the response's own station objects. An invalid location
		 * clears all distances; otherwise only stations with distance 0 get one computed.
		 */
		private List<Station> computeFuelStations() {
			List<Station> result = new ArrayList<>();
			for (Station s : this.stations) {
				if (LocationUtils.isInvalid(location)) {
					s.clearDistanceData();
				} else if (s.getDistance() == 0) {
					s.setDistanceData(location);
				}
				// A station with more than one price becomes one clone per price. For example,
				// three prices give three rows with one price each, while a station with zero or
				// one price is added as the same object.
				if (CollectionUtils.sizeOf(s.getPrices()) > 1) {
					for (StationFuel price : s.getPrices()) {
						Station sClone = StationCloner.copyStation(s);
						sClone.getPrices().clear();
						sClone.getPrices().add(price);
						result.add(sClone);
					}
				} else {
					result.add(s);
				}
			}
			return result;
		}

		/**
		 * One clone is made per charge point that passes the plug filter, so a station with no
		 * matching charge point produces no row. Distances are filled only where they are 0, and
		 * the location is passed on without a validity check.
		 */
		private List<Station> computeElectricStations() {
			List<Station> result = new ArrayList<>();
			List<Integer> plugtypes = profile.getElectricParams().plugtypes;
			for (Station station : this.stations) {
				if (station.getDistance() == 0) {
					station.setDistanceData(location);
				}
				for (ChargePoint chargePoint : station.getChargePoints()) {
					if (matchesPlugType(plugtypes, chargePoint)) {
						Station stationClone = StationCloner.copyStation(station);
						stationClone.getChargePoints().clear();
						stationClone.getChargePoints().add(chargePoint);
						result.add(stationClone);
					}
				}
			}
			return result;
		}

		private boolean matchesPlugType(List<Integer> plugtypes, ChargePoint chargePoint) {
			// An empty or missing plug list accepts every charge point; otherwise
			// CollectionUtils.containsAny decides the match using the charge point's plug type id.
			return CollectionUtils.isEmpty(plugtypes)
					|| CollectionUtils.containsAny(plugtypes,
					chargePoint.getPlugType().getId(), 0);
		}

		@Override
		protected void onPostExecute(List<Station> stations) {
			deliverResult(stations);
		}

		protected void deliverResult(List<Station> stations) {
			// A null result or a cleared listener drops the result silently.
			if ((stations != null) && (listener != null)) {
				listener.onStationsForListCreated(stations);
			}
		}
	}

	private interface StationsListener {
		void onStationsForListCreated(final List<Station> stations);
	}

	public abstract SearchProfile getProfile();

	protected abstract String getName();

	/**
	 * Callers never get null: a missing id, or any exception during the search, yields a new empty
	 * Station, and the exception is logged.
	 */
	protected Station findStation(final String stationId) {
		Station result;
		try {
			result = Stream.of(getStations())
					.filter(s -> hasStationId(stationId, s))
					.findFirst().orElse(new Station());
		} catch (Exception ex) {
			Logger.error(this, ex);
			result = new Station();
		}
		return result;
	}

	private static boolean hasStationId(final String stationId, final Station station) {
		// TextUtils.equals also treats two null ids as equal.
		return TextUtils.equals(station.getId(), stationId);
	}

	public List<Station> getStations() {
		return mStations;
	}

	public void refresh(final RefreshType refreshType, final String tag) {
		final MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			// Both callbacks go on to doRefresh, so a location failure does not block the request;
			// the parameters are then built from whatever location currentLocation returns.
			activity.getLocationHelper().whenConnected(new LocationHelper.LocationCallback() {

				@Override
				public void onReady() {
					doRefresh(refreshType, tag);
				}

				@Override
				public void onFailed() {
					doRefresh(refreshType, tag);
				}
			});
		} else {
			doRefresh(refreshType, tag);
		}
	}

	protected void setRefreshing(final boolean refreshing) {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(refreshing);
		}
	}

	public void reloadProfile() {
		setSearchProfile(ProfileManager.getInstance(getContext()).getProfile(getProfile()));
	}

	private void doRefresh(final RefreshType refreshType, final String tag) {
		// Falls back to getActivity because onDetach clears the field; with no activity at all,
		// nothing is requested.
		if (activity == null) {
			activity = getActivity();
		}
		if (activity == null) {
			return;
		}

		// Called before validation, so when the gate is closed it also stops a spinner started by
		// a pull.
		final boolean isTimeToRefresh = shouldRefresh(refreshType, tag);
		final GetStationsParams params = buildParams();
		if (isTimeToRefresh) {
			if (params.isValidSearch()) {
				// The timer is reset only when a valid request is sent. For example, with an AUTO
				// request at t, another AUTO at t+5min is skipped, while a MANUAL one passes,
				// because it only needs t+2s.
				lastRefreshTime = DateTime.now();
				requestStations(params);
			} else {
				Logger.info("Invalid GetStationsParams: ", params.query() + ", profile: " + new com.google.gson.Gson().toJson(params));
				// An invalid search does not reset the timer and shows the empty-state message,
				// because status 0 is not the server-error status.
				this.onError(new SearchTextException(params.profile.searchMode), 0);
			}
		}
	}

	protected void requestStations(final GetStationsParams params) {
		try {
			executeRequest(params);
		} catch (Exception e) {
			Logger.info(TAG, e.getMessage());
		}
	}

	protected void executeRequest(final GetStationsParams params) {
		// Returns without starting the spinner when detached or when there is no profile.
		if ((activity == null) || (getProfile() == null)) {
			return;
		}
		setRefreshing(true);
		new ApiClient(this, getActivity()).searchStations(params);
	}

	private GetStationsParams buildParams() {
		GetStationsParams result = new GetStationsParams(activity);
		result.profile = getProfile();
		Location location = LocationHelper.currentLocation((MainActivity) activity);
		result.setUserLatLon(location);
		return result;
	}

	protected boolean shouldRefresh(final RefreshType refreshType, final String tag) {
		final DateTime nextRefreshTime = nextRefreshTime(refreshType);
		// isAfter is strict, so a refresh at exactly the boundary time is still skipped.
		final boolean isTimeToRefresh = DateTime.now().isAfter(nextRefreshTime);
		if (!isTimeToRefresh) {
			stopRefreshing();
		}
		Logger.warn(tag, "getStationList request started: " + isTimeToRefresh + ", RefreshType: " + refreshType +
				", remaining time: " + Seconds.secondsBetween(DateTime.now(), nextRefreshTime).getSeconds() + " seconds");
		return isTimeToRefresh;
	}

	private DateTime nextRefreshTime(final RefreshType refreshType) {
		// MANUAL refreshes wait for lastRefreshTime plus 2 seconds, and AUTO refreshes for
		// lastRefreshTime plus 10 minutes.
		return (refreshType == RefreshType.MANUAL)
			   ? lastRefreshTime.plus(manualRefreshDelay)
			   : lastRefreshTime.plus(refreshInterval);
	}

	protected void stopRefreshing() {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
	}

	public void changeProfile(final SearchProfile searchProfile) {
		if (searchProfile != null) {
			if (profileView == null) {
				profileView = new SortOptionsView(this, this);
			}
			// The sort options are switched to the new power source before the profile is stored,
			// and the header and a MANUAL refresh then use the new profile.
			profileView.applyPowerSource(searchProfile.getPowerSource());
			setSearchProfile(searchProfile);
			updateHeaderButtons();
			refresh(RefreshType.MANUAL, TAG);
		}
	}

	public void refreshViews() {
		updateRefreshColor();
		updateHeaderButtons();
	}

	private void updateRefreshColor() {
		if (this.activity == null) {
			this.activity = getActivity();
		}
		if (this.activity != null) {
			// Gives the pull spinner the current theme palette, the same source onCreateView uses.
			ViewHelper.setRefreshColors(rootView, R.id.swipeRefreshLayout,
					ThemeHelper.getPaletteColors(activity));
		}
	}

	public void updateHeaderButtons() {
		if (activity != null) {
			StationType source = getProfile().getPowerSource();
			// Fuel profiles show the gas-station icon text and every other power source shows the
			// plug icon. The header background comes from the theme's light color for that source.
			String icon = (source == StationType.Fuel) ? "{md-local-gas-station}" : "{fa-plug}";
			TextViewHelper.setTextById(rootView, R.id.power_source_select_button, icon);
			ViewHelper.setBackgroundColorById(rootView, R.id.sortbutton_holder,
					ThemeHelper.getThemeLightColor(activity, source));
		}
	}

	@Override
	public void onProfileChanged(final DrawerItem mode, final boolean backToDefaultMode) {
		// The profile is reloaded from ProfileManager first, so the sort options refresh against
		// the stored version before the parent handles the change.
		reloadProfile();
		if (profileView == null) {
			profileView = new SortOptionsView(this, this);
		}
		profileView.refresh();
		super.onProfileChanged(mode, backToDefaultMode);
	}

	@Override
	public void onError(String message) {
	}
}
