/*
 * Shows one news article from the intent extras "title", "date", "text" and "id", and stores its
 * id in shared preferences as read. The notice with id "-1" hides the web view and shows a bundled
 * notice layout; any other id renders its text as HTML. NewsActivity reads the same
 * "news_unread_list" key to flag entries when this screen returns.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.Arrays;

public class NewsArticleActivity extends ContentActivity {
    SharedPreferences prefs;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_article);
        activity = this;
        prefs = activity.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        // Any exception while filling the views, such as missing extras, is logged, and the screen
        // stays partly filled.
        try {
            populateArticle();
        } catch (Exception e) {
            Logger.info("NewsArticleActivity", e.getMessage());
        }
    }

    private void populateArticle() {
        TextView title = (TextView) findViewById(R.id.news_title);
        TextView date = (TextView) findViewById(R.id.news_date);
        title.setText(getIntent().getExtras().getString("title"));
        date.setText(getIntent().getExtras().getString("date"));
        // The id is recorded before the content is chosen, so the notice's "-1" is stored as well.
        markAsRead(getIntent().getExtras().getString("id"));
        WebView webView = (WebView) findViewById(R.id.webview);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.standardNotice);
        if (getIntent().getExtras().getString("id").equals("-1")) {
            webView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        } else {
            webView.loadDataWithBaseURL(null, getIntent().getExtras().getString("text"), "text/html", "UTF-8", null);
        }
    }

    private void markAsRead(String id) {
        // Stored as comma-joined ids with a trailing comma; split drops trailing empty strings, so
        // "a,b," gives [a, b]. An empty value gives [""], so adding "7" stores ",7,".
        String[] oldNewsList = prefs.getString("news_unread_list", "").split(",");
        boolean found = CollectionUtils.containsItem(Arrays.asList(oldNewsList), id);
        // The id is appended only when absent, so each id is stored once.
        if (!found) {
            String[] newNewsList = new String[oldNewsList.length + 1];
            System.arraycopy(oldNewsList, 0, newNewsList, 0, oldNewsList.length);
            newNewsList[oldNewsList.length] = id;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < newNewsList.length; i++) {
                builder.append(newNewsList[i]).append(",");
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("news_unread_list", builder.toString());
            // apply writes in the background; NewsActivity reads the value in memory through the
            // same preferences object.
            edit.apply();
        }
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
    public TrackingScreen getHolder() {
        return TrackingScreen.NEWS;
    }
}
