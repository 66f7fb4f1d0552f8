/*
 * Base for screens that show a web page in a WebView: onCreate sets up the view with JavaScript on
 * and UTF-8 as the default text encoding, then calls the abstract onSyncComplete. A subclass in
 * this package loads its content there through getWebView().
 */
package de.valvirel.mehr_tanken.activities.social;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public abstract class SocialMediaActivity extends ContentActivity {
    private WebView webView;

    // -------------------------------------------------------------------------------------------------
    // Activity implementation

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socialmedia);

        // Webview externe Webseite
        webView = findViewById(R.id.webview);
        // Returning false lets the WebView load each link itself instead of handing the URL to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);

        // Called last, so the subclass gets a WebView that is already configured.
        onSyncComplete();
    }

    protected WebView getWebView() {
        return webView;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onSyncComplete();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like the back button, and every item counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigate to parent same as back otherwise in these child activities
                this.onBackPressed();
                break;
        }

        return true;
    }

    // -------------------------------------------------------------------------------------------------
    // Tracking

    @Override
    public TrackingScreen getHolder() {
        // All subclasses report the SOCIAL_MEDIA tracking screen unless they override this.
        return TrackingScreen.SOCIAL_MEDIA;
    }
}
