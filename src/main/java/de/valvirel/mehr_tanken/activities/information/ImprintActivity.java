/*
 * Shows the imprint in a web view, with the HTML fetched through the terms API in onCreate. A
 * successful response is shown and cached in shared preferences. On error the cached copy is
 * shown, or the bundled standard text if nothing has been cached yet. Each text shown is prefixed
 * with the app's version name.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.models.api_models.GetTermsResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public class ImprintActivity extends ContentActivity implements ResponseListener<GetTermsResponse> {
    private static final String TAG = "ImprintActivity";
    private Activity activity;
    private SharedPreferences prefs;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);
        activity = this;
        // The key "imprint_text" lives in the shared "myFavPrefs" file.
        prefs = activity.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        webView = (WebView) findViewById(R.id.webview);
        // The reply arrives in onSuccess or onError, both of which need webView to be set already.
        new ApiClient(this, this).fetchTerms();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    public void onSuccess(GetTermsResponse response) {
        // A null response loads nothing, so the web view stays empty.
        if (response != null) {
            loadHtml(response.getTerms().html);
            saveImprintText(response.getTerms().html);
        }
    }

    private void saveImprintText(final String imprintText) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("imprint_text", imprintText);
        edit.apply();
    }

    @Override
    public void onError(Exception e, int statusCode) {
        loadHtml(getImprintText());
    }

    private void loadHtml(String htmlText) {
        // If the package lookup fails the version stays empty, and "Version: " is printed with
        // nothing after it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The meta tag declares UTF-8 inside the data, matching the encoding passed to the web
        // view.
        String htmlData = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" + "Version: " + version
                + " <br>" + htmlText + " <br>";
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    private String getImprintText() {
        // The bundled resource is used until a fetch has succeeded once.
        return prefs.getString("imprint_text", activity.getResources().getString(R.string.imprint_standard));
    }

    @Override
    public TrackingScreen getHolder() {
        return null;
    }
}
