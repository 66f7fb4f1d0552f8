package de.valvirel.mehr_tanken.activities.information;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

/**
 * Displays a list of further apps.
 */
public class MoreAppsActivity extends ContentActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_wrapper);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Both overloads share handleUrl; the newer one gets a request object, and a null
                // request returns false.
                return handleUrl(view, uri);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return request != null && handleUrl(view, request.getUrl());
            }

            private boolean handleUrl(WebView view, Uri uri) {
                if (isStoreUri(uri)) {
                    try {
                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                        playIntent.setData(uri);
                        ((Activity) view.getContext()).startActivity(playIntent);
                        return true;
                    } catch (ActivityNotFoundException snf) {
                        view.loadUrl("https://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                        return true;
                    }
                }
                // Returning false lets the web view load any non-store URL itself.
                return false;
            }

            private boolean isStoreUri(Uri uri) {
                return uri.getScheme().equals("market") || uri.toString().startsWith("https://play");
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The offline content is loaded first, so something is shown while the online list loads.
        loadOfflineHelp();
        loadAppListUrl();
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

    private void loadOfflineHelp() {
        String htmlData = getResources().getString(R.string.help_offline);
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    private void loadAppListUrl() {
        // One of two fixed path segments is chosen by paid state.
        String isPaidString = AppState.isPaidVersion(getApplicationContext()) ? "NVI4EOW" : "K498L2S";
        String moreAppsUrl = "https://apps.example/applist/android/" + isPaidString;
        webView.loadUrl(moreAppsUrl);
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CORPORATE_COMMUNICATION;
    }
}
