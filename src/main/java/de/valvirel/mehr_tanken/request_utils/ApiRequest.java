/*
 * Sends one backend call on the shared client, with the stored login token as a bearer header. A
 * successful body is parsed twice: once by Gson into the result type, and once as a raw JSON tree
 * to pull out the login token, the local profile id and the config hash.
 */
package de.valvirel.mehr_tanken.request_utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken.models.PostParams;
import de.valvirel.mehr_tanken.models.api_models.PostProfileResponse;
import de.valvirel.mehr_tanken.utils.AppLog;
import de.valvirel.mehr_tanken_common.options.HttpMethod;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP call to the backend. execute() returns at once; the call runs on a background thread and
 * its single result goes to the listener on the main looper: 2xx gives onSuccess with the parsed
 * responseClass, any other status onError(e, status), a connection or parse failure onError(e, 900).
 */
public class ApiRequest<T> {
	/**
	 * Lies outside the HTTP status range, so it never matches a real response.code().
	 */
	public static final int CONNECTION_ERROR = 900;
	private static final String TAG = "ApiRequest";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * One client for every request, so all calls share its connection pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	private final Gson gson = new Gson();
	private final Context context;
	private final ResponseListener<T> listener;
	private final HttpMethod method;
	private final String url;
	private final Class<? extends T> responseClass;
	private final PostParams params;
	/**
	 * Only feeds the log tag; unset it stays 0, giving the tag ApiRequest#0.
	 */
	private int id;

	public ApiRequest(Context context, ResponseListener<T> listener, HttpMethod method, String url, Class<? extends T> responseClass, PostParams params) {
		this.context = context;
		this.listener = listener;
		this.method = method;
		this.url = url;
		this.responseClass = responseClass;
		this.params = params;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void execute() {
		// If tests replace the executor through setExecutor, callbacks are still posted to the
		// main looper.
		BackgroundExecutor.getExecutor().execute(this::run);
	}

	private void run() {
		String tag = TAG + "#" + id;
		try {
			String json = params != null ? gson.toJson(params) : null;
			AppLog.log(tag, method, url, json);
			Request.Builder builder = new Request.Builder().url(url);
			// With no params the body is null, which OkHttp requires for GET; a method that needs
			// a body throws here and ends in onError with 900.
			builder.method(method.name(), json != null ? RequestBody.create(JSON, json) : null);
			// The token is read on every call, so one saved by an earlier response's afterSuccess
			// applies to the next request.
			String token = ModelPrefs.getString(context, ModelPrefs.PrefKey.LOGIN_TOKEN);
			if (!TextUtils.isEmpty(token)) {
				builder.header("Authorization", "Bearer " + token);
			}
			try (Response response = client.newCall(builder.build()).execute()) {
				String body = response.body() != null ? response.body().string() : "";
				AppLog.log(tag, method, url, response, body);
				if (!response.isSuccessful()) {
					// The listener gets the real status, and the body goes into the message
					// unparsed.
					deliverError(new IOException("HTTP " + response.code() + " " + url + ": " + body), response.code());
					return;
				}
				T result = gson.fromJson(body, responseClass);
				if (result == null) {
					// Gson returns null for an empty body, so the "" set above reaches this throw
					// and ends as error 900.
					throw new IOException("Empty response body from " + url);
				}
				// Runs on the background thread before delivery, so the token is stored before
				// onSuccess fires; a body that is not a JSON object throws here and turns a 2xx
				// into error 900.
				String configHash = afterSuccess(result, body);
				deliver(() -> {
					if (!TextUtils.isEmpty(configHash)) {
						// The config check runs in the same main-thread message as onSuccess, and
						// always before it.
						ConfigLoader.getInstance().checkConfigHash(context, configHash);
					}
					listener.onSuccess(result);
				});
			}
		} catch (IOException | RuntimeException e) {
			// The catch also takes RuntimeException, so Gson and OkHttp argument failures end in
			// onError(e, 900) as well, and each path delivers once.
			AppLog.log(tag, method, url, e);
			deliverError(e, CONNECTION_ERROR);
		}
	}

	/**
	 * Stores what the app keeps from a response: the login token and the local id of a posted
	 * profile. Returns the response's config hash, checked on the main thread.
	 */
	private String afterSuccess(T result, String body) {
		JsonObject root = JsonParser.parseString(body).getAsJsonObject();
		JsonElement payload = root.get("payload");
		if (payload != null && payload.isJsonObject() && payload.getAsJsonObject().has("token")) {
			LoginUtils.saveLoginToken(context, payload.getAsJsonObject().get("token").getAsString());
		}
		// The local id comes from the request, so the caller can match the server's reply to its
		// own profile.
		if (result instanceof PostProfileResponse && params != null && params.payload.profile != null) {
			((PostProfileResponse) result).setLocalProfileId(params.payload.profile.localId);
		}
		JsonElement hash = root.get("configHash");
		// For example, "configHash":"abc" yields "abc"; if the field is missing or not a
		// primitive, the result is null and the check is skipped.
		return hash != null && hash.isJsonPrimitive() ? hash.getAsString() : null;
	}

	private void deliverError(Exception e, int code) {
		deliver(() -> listener.onError(e, code));
	}

	private void deliver(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
