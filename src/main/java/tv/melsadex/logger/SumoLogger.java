/*
 * Sends sampled diagnostics as POST parameter maps to a collector URL taken from a JSON settings
 * string. Until the settings parse, enabled stays false and every send method returns early. Each
 * send method checks enabled (messages and exceptions also check errorsEnabled), draws a random
 * sample against sampleRate, builds a map from the device fields and queues an asynchronous
 * request whose result is only logged or discarded.
 */
package tv.melsadex.logger;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.melsadex.network.NetworkCall;
import tv.melsadex.network.NetworkCallback;
import tv.melsadex.network.NetworkClient;
import tv.melsadex.network.NetworkFactory;
import tv.melsadex.network.NetworkRequest;
import tv.melsadex.network.NetworkResponse;

public class SumoLogger {

    /**
     * Set by each production constructor and cleared by reset(), so the last production instance
     * built is the one returned.
     */
    private static SumoLogger instance;

    private boolean enabled = false;
    private boolean errorsEnabled = false;
    private String collectorUrl = "";
    /**
     * Compared with nextDouble(), which lies in [0, 1): a rate of 1 always passes, and a rate of 0
     * passes only on a draw of exactly 0.0.
     */
    private double sampleRate = 0;
    private NetworkClient client;
    private DeviceInfo deviceInfo;
    /**
     * Filled by parseSettings and never cleared, so calling configure twice adds the entries
     * again.
     */
    private List<String> disabledExceptions = new ArrayList<>();
    private NetworkFactory networkFactory;
    private String packageName = null;



    /**
     * Only a production instance becomes the shared one returned by getInstance, which is what
     * MelsadexLog reports through.
     */
    public SumoLogger(final Context context, final boolean isProduction, final String settings, final DeviceInfo deviceInfo) {

        if (context != null) {
            packageName = context.getPackageName();
        }
        if (isProduction) {
            instance = this;
        }
        this.deviceInfo = deviceInfo;
        this.networkFactory = new NetworkFactory();
        client = this.networkFactory.createClient();


        configure(settings);
    }

    // The varargs are read as alternating key/value pairs.
    private Map<String, String> buildEventParams(String name, DeviceInfo deviceInfo, Object... params) {
        // The "os" value from baseParams is overwritten with "Android". The varargs pair up in
        // order with null turned into "", and an odd trailing key is dropped: ("a", 1, "b") yields
        // only a=1. A later pair can overwrite "event" or "os".
        Map<String, String> map = this.baseParams(deviceInfo);
        map.put("os", "Android");
        map.put("event", name);

        String key = null;
        for (Object param : params) {
            param = param == null ? "" : param;
            if (key == null) {
                key = String.valueOf(param);
            } else {
                map.put(String.valueOf(key), String.valueOf(param));
                key = null;
            }
        }
        return map;
    }

    private Map<String, String> baseParams(DeviceInfo deviceInfo) {
        Map<String, String> map = new HashMap<String, String>();
        // Null or empty device fields are left out, except osv, which is always added through
        // String.valueOf.
        map.put("os", "and");

        if (deviceInfo == null) {
            return map;
        }

        // pid
        if (!TextUtils.isEmpty(deviceInfo.pid)) {
            map.put("pid", deviceInfo.pid);
        }
        //mf
        if (!TextUtils.isEmpty(deviceInfo.mf)) {
            map.put("mf", deviceInfo.mf);
        }
        // mft
        if (!TextUtils.isEmpty(deviceInfo.mft)) {
            map.put("mft", deviceInfo.mft);
        }
        // app
        if (!TextUtils.isEmpty(deviceInfo.app)) {
            map.put("app", deviceInfo.app);
        }
        // osv
        map.put("osv", String.valueOf(deviceInfo.osv));
        // dm
        if (!TextUtils.isEmpty(deviceInfo.dm)) {
            map.put("dm", deviceInfo.dm);
        }
        // adp
        if (!TextUtils.isEmpty(deviceInfo.adp)) {
            map.put("adp", deviceInfo.adp);
        }
        // sdk
        if (!TextUtils.isEmpty(deviceInfo.sdk)) {
            map.put("sdk", deviceInfo.sdk);
        }
        // appv
        if (!TextUtils.isEmpty(deviceInfo.appv)) {
            map.put("appv", deviceInfo.appv);
        }

        return map;
    }

    private Map<String, String> exceptionParams(DeviceInfo deviceInfo, Throwable t) {
        Map<String, String> base = this.baseParams(deviceInfo);

        // trace[0] needs at least one frame. With none, the exception reaches logException's catch
        // and nothing is sent.
        if (t != null) {

            StackTraceElement[] trace = t.getStackTrace();
            // Simple class name, a space, then the message, for example "IOException null" when
            // there is no message.
            base.put("mess", t.getClass().getSimpleName() + " " + t.getMessage());
            base.put("class", trace[0].getClassName());
            base.put("li", String.valueOf(trace[0].getLineNumber()));

            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            base.put("ex", sw.toString());
        }

        return base;
    }

    public static SumoLogger getInstance() {
        return instance;
    }

    private void send(Map<String, String> params) {
        NetworkRequest.Builder builder = this.networkFactory.newRequestBuilder();
        // With no builder from the factory, the data is dropped without notice.
        if (builder == null)
            return;

        NetworkRequest request = builder
                .url(collectorUrl)
                .post(params)
                .build();

        // The request is queued, not awaited, so callers return before it finishes; a failure only
        // produces a debug log.
        client.newCall(request).enqueue(new NetworkCallback() {

            @Override
            public void onFailure(NetworkCall call, Exception e) {
                MelsadexLog.debug2("RemoteLog", "Fail sending sumologic request: " + e);
            }

            @Override
            public void onResponse(NetworkCall call, NetworkResponse response) {
                response.body().close();
            }

        });
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Needs a "sumologic" object holding amount, collector and errors. A missing or mistyped value
     * throws and the catch sets enabled to false, but fields assigned before the throw keep their
     * new values.
     */
    private void parseSettings(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(data);
            JSONObject settings = root.getJSONObject("sumologic");

            sampleRate = settings.getDouble("amount");
            collectorUrl = settings.getString("collector");
            errorsEnabled = settings.getBoolean("errors");

            if (settings.has("disabledExceptionAndroid")) {
                JSONArray exceptions = settings.getJSONArray("disabledExceptionAndroid");
                for (int p = 0; p < exceptions.length(); p++) {
                    disabledExceptions.add(exceptions.getString(p));
                }
            }

            // Listed apps always report.
            if (settings.has("apps")) {
                JSONArray apps = settings.getJSONArray("apps");
                // packageName is null when the constructor got no context, and then the list is
                // ignored; the match must be exact.
                if (this.packageName != null) {

                    for (int i = 0, size = apps.length(); i < size; i++) {
                        if (this.packageName.equals(apps.getString(i))) {
                            this.sampleRate = 1;
                            break;
                        }
                    }
                }
            }


            // Reached only when every required key parsed; a later configure with bad data turns
            // sending off again.
            enabled = true;
        } catch (Exception e) {
            enabled = false;
            MelsadexLog.warning("RemoteLog", "Could not parse sumologic settings: " + e);
        }
    }

    private boolean shouldSample() {
        return new Random().nextDouble() <= sampleRate;
    }

    public void configure(String settings) {
        if (settings == null) {
            return;
        }

        this.parseSettings(settings);
    }

    public void sendMessage(String message, String data) {
        // Messages count as errors, so errorsEnabled must also be true.
        if (!enabled || !errorsEnabled || !this.shouldSample()) {
            return;
        }

        Map<String, String> params = this.baseParams(this.deviceInfo);
        params.put("mess", message);
        if (data != null) {
            params.put("messe", data);
        }

        try {
            this.send(params);
        } catch (Throwable e) {

        }
    }

    public void logEvent(String event, Object... params) {
        // Events need only enabled and a non-empty name, not errorsEnabled.
        if (!enabled || TextUtils.isEmpty(event) || !this.shouldSample()) {
            return;
        }

        try {
            Map<String, String> data = this.buildEventParams(event, this.deviceInfo, params);
            this.send(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reportException(Throwable t) {
        // Takes the quiet path: with sync false, neither the id nor a send failure is logged.
        this.logException(t, false);
    }

    public void logException(Throwable t, boolean sync) {
        if (!enabled || !errorsEnabled || !this.shouldSample()) {
            return;
        }

        // An exception is identified by the hash of its message and stack trace.
        StackTraceElement[] stackTrace = t.getStackTrace();
        // t must not be null, since this runs outside the try. A null message starts the id as the
        // text "null" and still hashes.
        String id = t.getMessage();
        for (StackTraceElement st : stackTrace) {
            id += st.toString();
        }
        // The id is the decimal form of the int hash, such as "-1234567", and a
        // disabledExceptionAndroid entry must use that form to match.
        id = String.valueOf(id.hashCode());

        for (String disabled : disabledExceptions) {
            if (id.equals(disabled)) {
                return;
            }
        }

        // sync only controls logging here; the send is asynchronous either way.
        if (sync) {
            MelsadexLog.debug2("RemoteLog", "Send exception " + id);
        }

        try {
            Map<String, String> data = this.exceptionParams(this.deviceInfo, t);
            this.send(data);
        } catch (Throwable e) {
            if (sync) {
                e.printStackTrace();
            }
        }
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }
}
