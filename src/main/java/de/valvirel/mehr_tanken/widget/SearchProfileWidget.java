/*
 * Drives a home-screen widget that lists stations for one saved search profile per widget id. A
 * refresh starts from onUpdate or from the widget's own refresh broadcast, whose action has the
 * form "widgetRefreshClicked;<id>". downloadNewData checks the subscription and connects a
 * LocationHelper, and it sends a station search whether or not a location arrives. The response is
 * sorted and passed to updateWidget, which packs the stations and plug types into a service intent
 * and builds RemoteViews that show the list only for premium users. WidgetInfo carries the
 * location from the location callback to the response handler.
 */
package de.valvirel.mehr_tanken.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.annimon.stream.Stream;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.activities.settings.PremiumActivity;
import de.valvirel.mehr_tanken.billing.BillingManager;
import de.valvirel.mehr_tanken.favorites.FavoriteSorter;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.options.StationSorter;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class SearchProfileWidget extends AppWidgetProvider {

    private static final String TAG = SearchProfileWidget.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * Does nothing when info or its context is null, and sends no request when no profile
     * resolves. The search runs later inside the LocationHelper callbacks, so the widget is
     * redrawn only from the ApiClient listener.
     */
    public static void downloadNewData(final WidgetInfo info) {
        if(info != null && info.context != null) {
            BillingManager.checkSubscription(info.context);
            final GetStationsParams params = new GetStationsParams(info.context);
            params.profile = info.loadProfile();

            Logger.debug(TAG, "downloadNewData, " + new Gson().toJson(params));
            // Construct the data source
            if (params.profile != null) {
                // Each callback sends exactly one search. onConnected adds the user's position to
                // the params and stores it on info for the distance step, while onConnectionFailed
                // searches without a position.
                LocationHelper locationHelper = new LocationHelper(info.context) {
                    @Override
                    public void onConnected(Bundle bundle) {
                        super.onConnected(bundle);
                        params.setUserLatLon(getLocation());

                        info.setLocation(getLocation());

                        // Download new data and use it in the list view
                        createStationsRequest(info).searchStations(params);
                    }

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        super.onConnectionFailed(connectionResult);
                        createStationsRequest(info).searchStations(params);
                    }
                };
                locationHelper.connect();
            }
        }
    }

    private static ApiClient createStationsRequest(final WidgetInfo info) {
        return new ApiClient(new ResponseListener<GetStationsResponse>() {
            @Override
            public void onSuccess(GetStationsResponse response) {
                final SearchProfile profile = info.loadProfile();
                final SortCriterion sortMode = profile.getSortMode();

                // Own sort mode hands ordering to FavoriteSorter only for favorite profiles. Every
                // response still goes through the StationSorter comparator below.
                if (sortMode == SortCriterion.Own) {
                    if (profile instanceof FavoriteProfile) {
                        FavoriteSorter.applyFavoriteSort(info.context, response.getStations(), (FavoriteProfile) profile);
                    }
                }
                // Distances are filled in before sorting, so a comparator that reads them sees the
                // computed values.
                addDistances(response);

                Collections.sort(response.getStations(), StationSorter.sortComparator(sortMode));

                updateWidget(info, response.getStations());
            }

            private void addDistances(GetStationsResponse response) {
                // Skipped without a location and also when the longitude is exactly 0. Only
                // stations whose distance is 0 are updated, so distances already in the response
                // are kept.
                if (info.getLocation() != null && info.getLocation().getLongitude() != 0) {
                    Stream.of(response.getStations())
                            .filter(station -> hasNoDistance(station))
                            .forEach(station -> setDistance(info, station));
                }
            }

            private boolean hasNoDistance(Station station) {
                return station.getDistance() == 0;
            }

            private void setDistance(WidgetInfo info, Station station) {
                station.setDistanceData(info.getLocation());
            }

            @Override
            public void onError(Exception exception, int code) {
                Logger.error(getTag(), exception);
                // With null stations the service intent gets no "customExtras", so
                // StationListFactory builds no rows and the list comes up empty.
                updateWidget(info, null);
            }
        }, info.context);
    }

    static void updateWidget(WidgetInfo info, List<Station> stations) {
        Intent intent = buildServiceIntent(info, stations);
        RemoteViews rv = buildRemoteViews(info, intent);

        info.appWidgetManager.updateAppWidget(info.appWidgetId, rv);
    }

    /**
     * Stations travel as JSON under "customExtras" and the profile's plug type ids under
     * "customInfo". StationListFactory reads both back under those keys.
     */
    private static Intent buildServiceIntent(WidgetInfo info, List<Station> stations) {
        final Intent intent = new Intent(info.context, SearchProfileWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.appWidgetId);

        if (stations != null) {
            String json = new Gson().toJson(stations);
            intent.putExtra("customExtras", json);
        }

        String json = new Gson().toJson(info.loadProfile().getElectricParams().plugtypes);
        intent.putExtra("customInfo", json);

        // Intent.filterEquals ignores extras, so the intent's own URI form is set as its data.
        // This keeps intents for different widgets or different contents from comparing as equal.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    /**
     * The refresh and settings buttons are wired in every case. List, profile name and tap-to-open
     * are set up only when AppState reports premium; otherwise a tap anywhere opens
     * PremiumActivity.
     */
    private static RemoteViews buildRemoteViews(WidgetInfo info, Intent intent) {
        final RemoteViews remoteViews = new RemoteViews(info.context.getPackageName(), R.layout.search_profile_widget);
        remoteViews.setOnClickPendingIntent(R.id.refresh_button, buildRefreshIntent(info, "widgetRefreshClicked"));
        remoteViews.setOnClickPendingIntent(R.id.settings_button, buildSettingsIntent(info));

        if (AppState.isPremium(info.context)) {
            PendingIntent startActivityPendingIntent = buildStartAppIntent(info);

            if (info.loadProfile() != null) {
                remoteViews.setViewVisibility(R.id.background_green, getPowerVisibility(info));
                remoteViews.setTextViewText(R.id.profileName, info.loadProfile().name);

                // The empty-list text is always set, and visibility decides what shows: a profile
                // with no stations shows the text, and one with stations shows the list.
                boolean stationsExist = CollectionUtils.isNotEmpty(info.loadProfile().getStations());
                remoteViews.setTextViewText(R.id.appwidget_info_text, info.context.getString(R.string.favorite_list_empty));
                remoteViews.setViewVisibility(R.id.appwidget_info_text, stationsExist ? View.GONE : View.VISIBLE);
                remoteViews.setViewVisibility(R.id.appwidget_listview, stationsExist ? View.VISIBLE : View.GONE);
            }
            // set on onClickListener
            remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, startActivityPendingIntent);
            // set on onClickListener template for ListView items
            remoteViews.setPendingIntentTemplate(R.id.appwidget_listview, startActivityPendingIntent);
            // link listview with RemoteViewsService
            remoteViews.setRemoteAdapter(R.id.appwidget_listview, intent);
        } else {
            // Do not show list view, but a subscription prompt
            remoteViews.setTextViewText(R.id.appwidget_info_text, info.context.getString(R.string.subscribe_to_premium_prompt));
            remoteViews.setViewVisibility(R.id.appwidget_info_text, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.appwidget_listview, View.GONE);
            remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, PendingIntent.getActivity(info.context, 0, new Intent(info.context, PremiumActivity.class), 0));
        }

        return remoteViews;
    }

    private static int getPowerVisibility(WidgetInfo info) {
        return isElectric(info) ? View.VISIBLE : View.GONE;
    }

    private static boolean isElectric(WidgetInfo info) {
        return info.loadProfile().getPowerSource() == StationType.Electric;
    }

    /**
     * The data URI carries the widget id, so the PendingIntent differs per widget even though the
     * request code is always 0. FLAG_UPDATE_CURRENT then refreshes that widget's extras.
     */
    private static PendingIntent buildSettingsIntent(WidgetInfo info) {
        Intent settingsIntent = new Intent(info.context, SearchProfileWidgetConfigureActivity.class);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.appWidgetId);
        settingsIntent.setData(Uri.withAppendedPath(Uri.parse("abc://widget/id/"), String.valueOf(info.appWidgetId)));
        return PendingIntent.getActivity(info.context, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The widget id follows the action after a semicolon, for example "widgetRefreshClicked;42".
     * This keeps each widget's broadcast distinct and lets onReceive recover the id.
     */
    protected static PendingIntent buildRefreshIntent(WidgetInfo info, final String action) {
        Intent intent = new Intent(info.context, SearchProfileWidget.class);
        intent.setAction(action + ";" + info.appWidgetId);
        intent.addFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        return PendingIntent.getBroadcast(info.context, 0, intent, 0);
    }

    /**
     * The same PendingIntent serves the whole widget and, as a template, every list row.
     */
    private static PendingIntent buildStartAppIntent(WidgetInfo info) {
        Intent intent = new Intent(info.context, StartActivity.class);
        intent.putExtra("openFavorites", true);
        return PendingIntent.getActivity(info.context, 0, intent, 0);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetInfo info = new WidgetInfo(context, appWidgetManager, appWidgetId);
            downloadNewData(info);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Drops the stored profile reference of each removed widget.
        for (int appWidgetId : appWidgetIds) {
            WidgetInfo.removeProfile(context, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first dispatches the standard widget broadcasts to onUpdate, onDeleted
        // and the like. Only actions with a separator and a parsable id count as own actions.
        super.onReceive(context, intent);

        if (isOwnAction(intent)) {
            Logger.debug(TAG, intent.getAction());

            String action = extractAction(intent.getAction());
            int widgetId = parseWidgetId(intent.getAction());

            if ("widgetRefreshClicked".equals(action)) {
                refreshWidget(context, widgetId);
            }
        }
    }

    /**
     * Returns everything before the last semicolon, so "widgetRefreshClicked;42" yields
     * "widgetRefreshClicked". A semicolon must exist, which isOwnAction checks first.
     */
    protected String extractAction(String actionString) {
        int lastDelimiter = actionString.lastIndexOf(';');
        return actionString.substring(0, lastDelimiter);
    }

    protected boolean isOwnAction(Intent intent) {
        String action = intent.getAction();
        return intent != null && !TextUtils.isEmpty(action) && hasSeparator(action) && hasWidgetId(action);
    }

    private boolean hasSeparator(String s) {
        return s.contains(";");
    }

    private boolean hasWidgetId(String s) {
        return parseWidgetId(s) != -1;
    }

    /**
     * Any exception is logged instead of escaping the broadcast.
     */
    protected void refreshWidget(Context context, int widgetId) {
        try {
            WidgetInfo info = new WidgetInfo(context, widgetId);
            downloadNewData(info);
        } catch (Exception exception) {
            Logger.error(TAG, exception);
        }
    }

    /**
     * Returns -1 when no id can be read. For "widgetRefreshClicked;42" the last ';' is at index 20
     * and the numeric rest gives 42. "abc;" has nothing after the separator, and "abc;-5" fails
     * isNumeric because of the minus sign, so both give -1. A digit string too large for int
     * passes isNumeric but makes parseInt throw, which is logged and also gives -1.
     */
    protected int parseWidgetId(String actionString) {
        int widgetId = -1;
        try {
            int separatorIndex = actionString.lastIndexOf(';');

            if (separatorIndex != -1 && actionString.length() > separatorIndex + 1) {

                String widgetIdString = actionString.substring(separatorIndex + 1);

                if (org.apache.commons.lang3.StringUtils.isNumeric(widgetIdString)) {
                    widgetId = Integer.parseInt(widgetIdString);
                }
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, e);
        }
        return widgetId;
    }
}
