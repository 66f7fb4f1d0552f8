/*
 * Adds a map mode to the inherited station results list, toggled from the action bar. Each
 * onSuccess stores the response's stations in stations2. In map mode it redraws through showList,
 * updateView and updateMap. The map is created lazily and drawn first in onMapReady. Each redraw
 * adds one marker per station, computes bounds and center from them, moves the camera, then draws
 * an optional route polyline. Tapping a marker shows its info window, and tapping the window finds
 * the station id by marker hash and opens the detail activity. The my-location layer is on only in
 * map mode while the fragment is started.
 */
package de.valvirel.mehr_tanken.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.ActionListener;
import de.valvirel.mehr_tanken.listeners.MessageListener;
import de.valvirel.mehr_tanken.listeners.ProfileListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.permission.PermissionHelper;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchResultsFragment2 extends SearchResultsFragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, ProfileListener, MessageListener, ActionListener
{
	private static final String tag3 = SearchResultsFragment2.class.getCanonicalName();

	private GoogleMap gMap;
	private View rootView2;
	/**
	 * Rebuilt on every addStationMarkers; links each marker's hashCode to its station id so
	 * onInfoWindowClick can find the station.
	 */
	private List<StationMarker> stationMarkers = new ArrayList<>();
	private enum ViewMode { LIST, MAP }
	/**
	 * Picks both the action bar menu and which wrapper is visible; forced back to LIST on each
	 * onCreateView.
	 */
	private ViewMode viewMode = ViewMode.LIST;
	/**
	 * Stays null until the first successful response, and updateMap draws nothing while it is
	 * null.
	 */
	private List<Station> stations2 = null;
	/**
	 * Route as "lat,lon;lat,lon;..." pairs; an empty string means no polyline is drawn.
	 */
	private String polylinePoints = "";
	/**
	 * Average of the station coordinates, used as camera target for three or fewer stations; kept
	 * unchanged when the list is empty and no location is known.
	 */
	private double centerLat = 0.0;
	private double centerLon = 0.0;
	/**
	 * Box around all stations from the last addStationMarkers, used by fitMapCamera when there are
	 * more than three stations.
	 */
	private LatLngBounds bounds;
	private LayoutInflater layoutInflater;

	public SearchResultsFragment2(int layoutId, boolean showFavorites)
	{
		super(layoutId, showFavorites);
	}

	@Override
    public void onCreate (Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
	{
		// Cleared first so switching modes never stacks two menus; list mode offers the map toggle
		// only outside favorites, map mode offers the list toggle.
		menu.clear();
		if (viewMode == ViewMode.LIST)
		{
			if (!isFavorites) inflater.inflate(R.menu.actionbar_common_results_with_map, menu);
			else inflater.inflate(R.menu.actionbar_common_results, menu);
		}
		else inflater.inflate(R.menu.actionbar_common_results_with_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// Only the two view toggles are handled here; every item, including these, is still passed
		// on to the parent.
		int id = item.getItemId();
		// action_overflow is toggled by the parent only.
		if (id == R.id.action_show_map) switchToMap();
		else if (id == R.id.action_show_list) switchToList();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The parent builds the view; resetting viewMode means a recreated view always starts in
		// list mode even if the map was shown before.
		rootView2 = super.onCreateView(inflater, container, savedInstanceState);
		viewMode = ViewMode.LIST;
		layoutInflater = inflater;
		showList();
		return rootView2;
	}

	@Override
	protected void showList ()
	{
		// Skipped while detached. invalidateOptionsMenu makes onCreateOptionsMenu run again with
		// the current viewMode.
		if (getActivity() == null) return;
		getActivity().invalidateOptionsMenu();

		switch (viewMode)
		{
			case LIST:
				super.showList();
				// List mode turns the location layer off and disables map zoom controls (no-ops
				// until the map exists).
				setMyLocationEnabled(false);
				updateRefreshColor();
				break;
			case MAP:
				rootView2.findViewById(R.id.listWrapper).setVisibility(View.GONE);
				rootView2.findViewById(R.id.mapWrapper).setVisibility(View.VISIBLE);
				updateView();
				break;
		}
	}

	private void updateView()
	{
		// First call adds a SupportMapFragment into mapWrapper and requests the map
		// asynchronously, and onMapReady then does the first draw. Later calls clear the old
		// markers and polyline so redrawing does not duplicate them. If creation throws it is only
		// logged and gMap stays null, so the next map-mode showList tries again.
		if(gMap == null)
		{
			try
			{
				SupportMapFragment mf = SupportMapFragment.newInstance();
				getChildFragmentManager().beginTransaction().add(R.id.mapWrapper, mf, "mapFragment").commit();
				mf.getMapAsync(this);
			}
			catch (Exception e)
			{
				Logger.info("Log", "Fehler in SearchResultsMapFragment " + e.getCause());
			}
		}
		else
		{
			gMap.clear();
			updateMap();
		}
	}

	@Override
	public void onMapReady(final GoogleMap googleMap)
	{
		// Only the info-window listener is set here; the marker click listener and info-window
		// adapter are set in addStationMarkers.
		this.gMap = googleMap;
		gMap.setOnInfoWindowClickListener(this);

		updateMap();
	}

	protected void switchToMap()
	{
		// Both switches only change the mode and reuse showList, which handles the menu, the
		// visibility and the redraw.
		viewMode = ViewMode.MAP;
		showList();
	}

	protected void switchToList()
	{
		viewMode = ViewMode.LIST;
		showList();
	}

	private void updateRefreshColor()
	{
		if (gMap == null) return;
		gMap.getUiSettings().setZoomControlsEnabled(false);
	}

	private void onRefresh()
	{
		if (gMap == null) return;
		gMap.getUiSettings().setZoomControlsEnabled(true);
	}

	@Override
	public void onSuccess(GetStationsResponse response)
	{
		super.onSuccess(response);
		// The stations are kept for the map even in list mode, so switching to the map later draws
		// them; in map mode the map is redrawn at once.
		this.stations2 = response.getStations();

		if(viewMode == ViewMode.MAP) showList();
	}

	@Override
	public void onError(Exception ex, int statusCode)
	{
		super.onError(ex, statusCode);
		// Clearing the map and the stored list means a later redraw shows no stale stations.
		if(this.gMap != null) this.gMap.clear();
		if(this.stations2 != null) this.stations2.clear();
	}

	public void setPolylinePoints(String polylinePoints)
	{
		// Stored only; the line appears on the next updateMap.
		this.polylinePoints = polylinePoints;
	}

	private void updateMap()
    {
        try {
            // Storage access is requested when missing, but drawing goes on regardless of the
            // answer.
            if (PermissionHelper.isStoragePermissionMissing(getActivity())) {
                PermissionHelper.requestStorageAccess(getActivity());
            }

            onRefresh();
            // Markers must come before the camera, because addStationMarkers computes the bounds
            // and center that fitMapCamera reads. Any exception in these steps is logged and skips
            // the remaining ones.
            if (stations2 == null) return;

            addStationMarkers();
            setMyLocationEnabled(true);
            fitMapCamera();
            drawPolyline();
        } catch (Exception e)
        {
            Logger.error(tag3, e);
        }
	}

	private void fitMapCamera()
	{
		try
		{
			// With more than three stations the camera fits the bounds into the mapWrapper's pixel
			// size with 100 px padding. Otherwise it centers on the average at zoom 13, so
			// stations at (50.0, 8.0) and (52.0, 9.0) give a target of (51.0, 8.5). A failure is
			// logged and the camera stays where it was.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(centerLat, centerLon)).zoom(13f).build();
			if (stations2.size() > 3)
			{
				View MapContainer = rootView2.findViewById(R.id.mapWrapper);

				int width = MapContainer.getWidth();
				int height = MapContainer.getHeight();
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 100);

				gMap.moveCamera(cu);
			}
			else gMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		catch (Exception ex)
		{
			Logger.error(tag3, ex);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		setMyLocationEnabled(false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The location layer runs only while the fragment is started and showing the map; onStop
		// always turns it off.
		setMyLocationEnabled((viewMode == ViewMode.MAP));
	}

	private void setMyLocationEnabled(boolean enabled)
	{
		if(gMap != null)
		{
			// If neither fine nor coarse location is granted, the rationale is shown instead, even
			// when the call only meant to disable the layer.
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				{
					PermissionHelper.showMapRationale(getActivity());
				}
				else gMap.setMyLocationEnabled(enabled);
			}
	}

	private void drawPolyline()
	{
		if (gMap == null) return;
		// Pairs are split on ";" and then on ","; entries without exactly two parts are skipped.
		// "50.1,8.6;50.2,8.7" gives two points. A non-numeric part throws NumberFormatException,
		// which updateMap catches and logs.
		if (polylinePoints.length() == 0) return;

		List<LatLng> mPolylinePoints = new ArrayList<>();

		String[] stringPoints = polylinePoints.split(";");

		for (String stringPoint: stringPoints)
		{
			String[] points = stringPoint.split(",");
			if (points.length == 2)
			{
				double latitude = Double.valueOf(points[0]);
				double longitude = Double.valueOf(points[1]);
				mPolylinePoints.add(new LatLng(latitude, longitude));
			}
		}

		PolylineOptions polyLine = new PolylineOptions();
		polyLine.addAll(mPolylinePoints);
		polyLine.width(3.0f);
		polyLine.color(ThemeHelper.getLineColor(getContext()));
		gMap.addPolyline(polyLine);
	}

	private void addStationMarkers()
	{
		// One IconGenerator is shared by all markers, so its style is the power-source default
		// unless createMarkerOptions switches it temporarily.
		stationMarkers.clear();
		IconGenerator iconFactory = new IconGenerator(getActivity());
		iconFactory.setStyle(getMarkerStyle());
		iconFactory.setTextAppearance(getActivity(), R.style.MarkerTextLight);
		iconFactory.setContentPadding(1,1,1,1);
		double north = -Integer.MAX_VALUE;
		// Start at the extreme values so the first station sets the bounds.
		double south = Integer.MAX_VALUE;
		double west = Integer.MAX_VALUE;
		double east = -Integer.MAX_VALUE;
		double latSum = 0.0;
		double lonSum = 0.0;

		for (int i = 0; i < stations2.size(); i++)
		{
			Station station = stations2.get(i);
			MarkerOptions opt = createMarkerOptions(station, iconFactory);
			// Bounds and center use the parsed getLat/getLon strings, while the marker itself is
			// placed at getLatLng.
			double lat = Double.valueOf(station.getLat());
			double lon = Double.valueOf(station.getLon());

			if (lat > north) north = lat;
			if (lat < south) south = lat;

			if (lon > east) east = lon;
			if (lon < west) west = lon;

			latSum += lat;
			lonSum += lon;

			// Only the marker's hashCode is kept, and onInfoWindowClick compares hashes to find
			// the station.
			Marker marker = gMap.addMarker(opt);
			stationMarkers.add(new StationMarker(station.getId(), marker.hashCode()));
		}

		gMap.setOnMarkerClickListener(this);
		// Returning null from getInfoWindow keeps the default window frame and fills it with
		// getInfoContents: a bold, centered black title above a gray snippet.
		gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
		{
			@Override
			public View getInfoWindow(Marker marker)
			{
				return null;
			}

			@Override
			public View getInfoContents(Marker marker)
			{
				LinearLayout info = new LinearLayout(getContext());
				info.setOrientation(LinearLayout.VERTICAL);

				TextView title = new TextView(getContext());
				title.setTextColor(Color.BLACK);
				title.setGravity(Gravity.CENTER);
				title.setTypeface(null, Typeface.BOLD);
				title.setText(marker.getTitle());

				TextView snippet = new TextView(getContext());
				snippet.setTextColor(Color.GRAY);
				snippet.setText(marker.getSnippet());

				info.addView(title);
				info.addView(snippet);

				return info;
			}
		});

		// The northeast and southwest corners span every station added above.
		bounds = new LatLngBounds.Builder()
				.include(new LatLng(north, east))
				.include(new LatLng(south, west))
				.build();

		// An empty list takes its center from the map when a location is known, which avoids
		// dividing by zero. Otherwise it is the plain average: stations at lat 50.0 and 52.0 give
		// centerLat 51.0.
		if (stations2.isEmpty())
		{
			// Without a known location, the center from the previous draw is kept.
			Location myLocation = gMap.isMyLocationEnabled() ? gMap.getMyLocation() : null;
			if (myLocation != null)
			{
				centerLat = myLocation.getLatitude();
				centerLon = myLocation.getLongitude();
			}
		}
		else
		{
			centerLat = latSum / stations2.size();
			centerLon = lonSum / stations2.size();
		}
	}

	private String getStationInfo(Station station)
	{
		// The info window snippet depends on the power source: fuel date for Fuel, charge point
		// lines for Electric, full address otherwise.
		switch (getProfile().getPowerSource())
		{
			case Fuel:
				return station.getFuelDate();
			case Electric:
				return getChargePointsText(station);
			default:
				return station.getFullAddress();
		}
	}

	private String getChargePointsText(Station station)
	{
		// One line per charge point in the form "<plug> <count>x <power text>"; the plug part is
		// left out when the type is null. The trailing newline is cut off afterwards, and an empty
		// list gives "".
		StringBuilder builder = new StringBuilder();

		for (ChargePoint chargePoint: station.getChargePoints())
		{
			if (chargePoint.getPlugType() != null)
			{
				builder.append(chargePoint.getPlugType().getUiName());
				builder.append(" ");
			}

			builder.append(chargePoint.getCount());
			builder.append("x ");
			builder.append(chargePoint.getPowerText());
			builder.append("\n");
		}

		if(builder.length() > 0) builder.setLength(builder.length() - 1);

		return builder.toString();
	}

	// icon style: 4 for fuel stations, 5 for charging stations
	private int getMarkerStyle()
	{
		return (getProfile().getPowerSource() == StationType.Fuel) ? 4 : 5;
	}

	private MarkerOptions createMarkerOptions(Station station, IconGenerator iconFactory)
	{
		Station station1 = station;
		boolean hasFault = false;

		// Fault reports are only checked for non-fuel searches that carry GoingElectric data.
		if (!getProfile().isFuelSearch() && station1.getGoingElectricData() != null)
			hasFault = station1.getGoingElectricData().hasFaultReport();

		// stations with a fault report get icon style 3 for this marker only
		if (hasFault) iconFactory.setStyle(3);

		MarkerOptions opt = new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(getMarkerText(station))))
				.position(station.getLatLng())
				.title(station.getName())
				.snippet(getStationInfo(station))
				.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

		// The shared generator is reset after the icon is made, otherwise every later marker in
		// the loop would keep style 3.
		if (hasFault) iconFactory.setStyle(getMarkerStyle());

		return opt;
	}

	private String getMarkerText(Station station)
	{
		String markerText = "";
		// Fuel labels read "<price>\n<fuel name>". Electric labels show the strongest power text
		// plus the kilowatt string, or "?" without charge points. Other types get an empty label.
		switch (getProfile().getPowerSource())
		{
			case Fuel:
				markerText = station.getFuelPrice() + "\n" + station.getFuelName();
				break;
			case Electric:
				List<ChargePoint> chargePoints = station.getChargePoints();
				String kwText = CollectionUtils.isNotEmpty(chargePoints) ? setStations(chargePoints) : "?";
				markerText = kwText + " " + getString(R.string.sort_mode_kilo_watt);
				break;
		}
		return markerText;
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Returning true consumes the click, so the map's default handling does not run and the
		// info window is opened explicitly instead.
		marker.showInfoWindow();
		return true;
	}

	private static int comparePower(ChargePoint chargePoint, ChargePoint chargePoint2)
	{
		return Float.compare(chargePoint.getPower(), chargePoint2.getPower());
	}

	private String setStations(List<ChargePoint> chargePoints)
	{
		ChargePoint strongestChargePoint = findStrongestChargePoint(chargePoints);

		// "?" whenever no strongest point is found or its power is 0 or less.
		return strongestChargePoint != null && strongestChargePoint.getPower() > 0 ? strongestChargePoint.getPowerText() : "?";
	}

	private ChargePoint findStrongestChargePoint(List<ChargePoint> chargePoints)
	{
		ChargePoint strongestChargePoint;

		try
		{
			// max on an empty stream gives an empty Optional and get() throws; that, like any
			// other failure, is logged and replaced by a new ChargePoint.
			strongestChargePoint = Stream.of(chargePoints).max(SearchResultsFragment2::comparePower).get();
		}
		catch (Exception exception)
		{
			Logger.error(this, exception);
			strongestChargePoint = new ChargePoint();
		}

		return strongestChargePoint;
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// There is no break, so every entry whose hash matches opens a detail screen.
		for (StationMarker stationMarker : stationMarkers)
		{
			if (stationMarker.markerHash == marker.hashCode())
			{
				String id = stationMarker.stationId;
				openStationDetail(id);
			}
		}
	}

	private void openStationDetail(String id)
	{
		// The detail activity gets the station as Gson JSON plus its id under request code 7;
		// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
		Intent intent = new Intent(activity, getStationActivityClass());
		intent.putExtra("station", new Gson().toJson(findStation(id)));
		intent.putExtra("station_id", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, 7);
	}

	@Override
	public void onError(String error)
	{
		// In map mode the parent's error handling is skipped and the map is redrawn from the
		// current state.
		if (viewMode == ViewMode.LIST) super.onError(error);
		else showList();
	}

	@Override
	protected String getName()
	{
		return null;
	}

	@Override
	public TrackingScreen getAnalyticsSender()
	{
		return null;
	}

	@Override
	public SearchProfile getProfile()
	{
		return null;
	}

	/**
	 * Pairs a station id with the hash of the marker drawn for it; both are fixed at construction.
	 */
	private class StationMarker
	{
		private final String stationId;
		private final int markerHash;

		StationMarker(String stationId, int markerHash)
		{
			this.stationId = stationId;
			this.markerHash = markerHash;
		}
	}
}
