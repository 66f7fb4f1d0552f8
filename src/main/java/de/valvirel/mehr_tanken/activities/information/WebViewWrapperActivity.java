/*
 * Base for screens that load a server page into a full-screen WebView. The subclass supplies only
 * a path through onSyncComplete, and buildUrl joins it to ApiClient.getHost() with a
 * "?device=android" query. onCreate sets the layout, creates the progress dialog, applies the
 * WebView settings, installs a client, and then loads the URL. While a page loads, the client
 * hides the WebView behind the dialog; when loading finishes it reveals the page and logs how long
 * the load took. onDestroy destroys the WebView and dismisses the dialog.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.utils.Logger;

public abstract class WebViewWrapperActivity extends ContentActivity {

    /**
     * Each instance holds its own dialog.
     */
    private ProgressDialog progressDialog;
    private WebView webView;
    /**
     * Written in onPageStarted and read in onPageFinished to compute the load duration.
     */
    long pageStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_wrapper);

        webView = (WebView) findViewById(R.id.webview);

        // The dialog must exist before the client is installed, because the client's callbacks
        // call show and dismiss on it.
        initProgressDialog();
        configureWebView(webView);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // If a second page starts before the first finishes, this timestamp is
                // overwritten, so the duration is measured from the latest start.
                pageStartTime = System.currentTimeMillis();
                progressDialog.show();
                // INVISIBLE hides the partly rendered page but keeps its layout space, so nothing
                // shifts when it becomes VISIBLE again.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                view.setVisibility(View.VISIBLE);

                // Example: a start at 1000 ms and a finish at 1350 ms log 350 ms.
                long durationMillis = (System.currentTimeMillis() - pageStartTime);
                Logger.verbose(WebViewWrapperActivity.class, "benötige Zeit " + durationMillis + " ms");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of passing it to
                // another app.
                return false;
            }
        });

        String url = buildUrl();
        webView.loadUrl(url);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.common_results_notice_loading));
    }

    private void configureWebView(WebView webView) {

        // Any exception thrown while applying settings is printed and swallowed; settings applied
        // before the throw stay in effect.
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");

            webView.getSettings().setDomStorageEnabled(true);
            // 8 * 1024 * 1024 = 8388608 bytes, with the cache kept under the app's own data
            // directory.
            webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
            webView.getSettings().setAppCachePath("/data/data/" + getPackageName() + "/cache");
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // KITKAT (API 19) and newer get a hardware layer; older versions render in software.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String buildUrl() {
        // No separator is inserted: host H and path P give H + P + "?device=android", so
        // onSyncComplete must supply any needed slash.
        return ApiClient.getHost() + onSyncComplete() + "?device=android";
    }

    /**
     * Subclasses return the path of the page to load, relative to ApiClient.getHost().
     */
    protected abstract String onSyncComplete();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the dialog dismissed before super.onDestroy.
        webView.destroy();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
