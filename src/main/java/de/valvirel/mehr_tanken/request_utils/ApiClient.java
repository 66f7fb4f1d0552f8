/*
 * Turns each API operation into one HTTP request against the app's backend. Public methods pick a
 * route and a response class; the private get, post and patch helpers wrap any body in PostParams,
 * and createRequest builds an ApiRequest from the stored context and listener and executes it. The
 * URL is host plus API path plus route, with one trailing slash removed. Results and errors of
 * every request go to the single ResponseListener given to the constructor. Station and route
 * searches that fail their own validity check reach that listener as a SearchTextException with
 * code 901, and no request is sent.
 */
package de.valvirel.mehr_tanken.request_utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.models.Changelog;
import de.valvirel.mehr_tanken.models.Contact;
import de.valvirel.mehr_tanken.models.Login;
import de.valvirel.mehr_tanken.models.PostParams;
import de.valvirel.mehr_tanken.models.PushSettings;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.models.api_models.GetConfigResponse;
import de.valvirel.mehr_tanken.models.api_models.GetFavoritesResponse;
import de.valvirel.mehr_tanken.models.api_models.GetNewsIdsResponse;
import de.valvirel.mehr_tanken.models.api_models.GetNewsResponse;
import de.valvirel.mehr_tanken.models.api_models.GetPrivacyResponse;
import de.valvirel.mehr_tanken.models.api_models.GetProfilesResponse;
import de.valvirel.mehr_tanken.models.api_models.GetRecommendationParams;
import de.valvirel.mehr_tanken.models.api_models.GetRecommendationResponse;
import de.valvirel.mehr_tanken.models.api_models.GetStationDetailsParams;
import de.valvirel.mehr_tanken.models.api_models.GetStationResponse;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.models.api_models.GetTermsResponse;
import de.valvirel.mehr_tanken.models.api_models.LoginResponse;
import de.valvirel.mehr_tanken.models.api_models.PatchProfileResponse;
import de.valvirel.mehr_tanken.models.api_models.PostProfileResponse;
import de.valvirel.mehr_tanken.models.api_models.PostRouteParams;
import de.valvirel.mehr_tanken.models.api_models.PostRouteResponse;
import de.valvirel.mehr_tanken.models.api_models.PostStationResponse;
import de.valvirel.mehr_tanken.models.api_models.Price;
import de.valvirel.mehr_tanken.models.api_models.ResetPasswordResponse;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.options.HttpMethod;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.List;

public class ApiClient {
	private final Gson gson = new Gson();
	private static final String TAG = "b";
	/**
	 * Receives the parsed responses and the errors of every request this client makes, including
	 * the local 901 validation errors.
	 */
	private final ResponseListener callback;
	private Context context;

	public ApiClient(ResponseListener callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	/**
	 * Plain concatenation with no separator added, so a host value without its trailing slash
	 * would run straight into "api/v4/".
	 */
	private static String getBaseUrl() {
		return getHost() + getApiPath();
	}

	public void fetchNews() {
		get("news", GetNewsResponse.class);
	}

	public void fetchPrivacy() {
		get("privacy", GetPrivacyResponse.class);
	}

	public void fetchTerms() {
		get("terms", GetTermsResponse.class);
	}

	public void fetchNewsIds(){
		get("newsIds", GetNewsIdsResponse.class);
	}

	public void searchStations(GetStationsParams params) {
		requestStations(params, GetStationsResponse.class);
	}

	public void searchFavorites(GetStationsParams params) {
		requestStations(params, GetFavoritesResponse.class);
	}

	/**
	 * Shared by the station and favorite searches, which differ only in the response class the
	 * result is parsed into. The endpoint is "stations" for a fuel search and "estations"
	 * otherwise, and query() is appended with no separator.
	 */
	private void requestStations(GetStationsParams params, Class<?> responseClass) {
		if (params.isValidSearch()) {
			String endpoint = "stations";
			if (!params.profile.isFuelSearch()) {
				endpoint = "estations";
			}
			get(endpoint + params.query(), responseClass);
			Log.e("Log", endpoint + params.query());
		} else {
			// Invalid searches never reach the network: the listener gets the error directly
			// inside this call, tagged with the profile's search mode and code 901.
			callback.onError(new SearchTextException(params.profile.searchMode), 901);
			Logger.info("getStations SearchTextException", params.query());
		}
	}

	public void fetchStationDetails(GetStationDetailsParams params) {
		get("stations/" + params.query(), GetStationResponse.class);
	}

	public void fetchRecommendation(GetRecommendationParams params) {
		get("recommendation/" + params.query(), GetRecommendationResponse.class);
	}

	/**
	 * Uri.encode percent-escapes the address, for example "@" becomes "%40", so it stays a single
	 * query value.
	 */
	public void resetPassword(String email) {
		get("password/reset?identifier=" + Uri.encode(email), ResetPasswordResponse.class);
	}

	public void postChangelog(Changelog change, String stationId) {
		// The station id is inserted by %s as it is, without URL encoding, so a null id yields
		// "stations/null/changelog".
		String route = String.format("stations/%s/changelog", stationId);

		post(route, ApiResponse.class, new PostParams(change));
	}

	/**
	 * Package-private so that ConfigLoader can start the config download with itself as the
	 * listener.
	 */
	void fetchConfig() {
		get("config", GetConfigResponse.class);
	}

	public void fetchProfiles() {
		get("profiles", GetProfilesResponse.class);
	}

	public void patchProfile(WebSearchProfile webSearchProfile) {
		Logger.debug(TAG, "PATCH /profile" + gson.toJson(new PostParams(webSearchProfile)));
		// A second PostParams is built for the request body; the one in the debug line above only
		// feeds the log.
		patch("profiles/" + webSearchProfile.id, PatchProfileResponse.class, new PostParams(webSearchProfile));
	}

	public void deleteProfile(int id) {
		Logger.debug(TAG, "DELETE /profiles/" + id);
		// Built through createRequest rather than a helper so the profile id can be set on the
		// request before execute runs it.
		ApiRequest<Object> request = createRequest(HttpMethod.DELETE, "profiles/" + id, ApiResponse.class, null);
		request.setId(id);
		request.execute();
	}

	public void postProfile(WebSearchProfile searchProfile) {
		Logger.debug(TAG, "POST /profile" + gson.toJson(new PostParams(searchProfile)));
		post("profiles", PostProfileResponse.class, new PostParams(searchProfile));
	}

	public void postRoute(PostRouteParams params) {
		// Same rule as station searches: an invalid route is reported with code 901 and
		// LocationSource.Route instead of being posted.
		if (params.isValidSearch()) {
			post("routes", PostRouteResponse.class, new PostParams(params));
		} else {
			callback.onError(new SearchTextException(LocationSource.Route), 901);
		}
	}

	public void postContact(Contact contact) {
		post("contact", ApiResponse.class, new PostParams(contact));
	}

	public void postPrices(List<Price> prices, String id) {
		String route = String.format("stations/%s/prices", id);

		post(route, ApiResponse.class, new PostParams(prices));
	}

	public void postSettings(PushSettings settings) {
		post("settings", ApiResponse.class, new PostParams(settings));
	}

	public void postStation(Station newStation) {
		post("stations", PostStationResponse.class, new PostParams(newStation));
	}

	public void postLogin(Login login) {
		post("login", LoginResponse.class, new PostParams(login));
	}

	private void post(String route, Class responseClass, PostParams params) {
		createRequest(HttpMethod.POST, route, responseClass, params).execute();
	}

	private void get(String route, Class responseClass) {
		createRequest(HttpMethod.GET, route, responseClass, null).execute();
	}

	private void patch(String route, Class responseClass, PostParams params) {
		createRequest(HttpMethod.PATCH, route, responseClass, params).execute();
	}

	/**
	 * Every HTTP helper ends here. params is null for GET and DELETE, and the raw Class lets any
	 * response type through.
	 */
	private ApiRequest createRequest(HttpMethod method, String route, Class responseClass, PostParams params) {
		return new ApiRequest<>(context, callback, method, buildUrl(route), responseClass, params);
	}

	private String buildUrl(String route) {
		String url = getBaseUrl() + route;

		// Guards the substring below, which would throw on an empty string.
		if (url.length() == 0) return url;

		// Removes one trailing slash only: route "profiles/" becomes ".../api/v4/profiles", while
		// "profiles//" keeps one slash.
		return url.substring(url.length() - 1).equals("/") ? url.substring(0, url.length() - 1) : url;
	}

	public static String getHost() {
		// The JVM system property "mt.api.host" overrides the built-in default host when it is
		// set.
		return System.getProperty("mt.api.host", "https://fuel-app.example/");
	}

	public static boolean isTestServer() {
		return false;
	}

	public static String getApiPath() {
		return "api/v4/";
	}
}
