/*
 * Lists news from the API together with a local first-start notice and opens an article screen
 * when an entry is tapped. Unread flags come from the ids that NewsArticleActivity stores in
 * shared preferences. onCreate adds the notice and starts the fetch. onSuccess replaces the list,
 * sorts it, adds the notice again, shows the list and opens any article named by a "newsId" intent
 * extra. After an article returns, the unread flags are refreshed; if a fetch is still running,
 * reloadPending defers this until showNews.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.adapters.NewsAdapter;
import de.valvirel.mehr_tanken.models.News;
import de.valvirel.mehr_tanken.models.api_models.GetNewsResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.DateFormatter;
import de.valvirel.mehr_tanken_common.views.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewsActivity extends ContentActivity implements ResponseListener<GetNewsResponse> {
    /**
     * Id of the local notice; NewsArticleActivity checks for "-1" to show its bundled notice
     * instead of HTML.
     */
    private final String noNewsId = "-1";
    private NewsAdapter adapter;
    private Activity activity;
    private Context context;
    /**
     * Holds only the notice until the fetch returns; onSuccess replaces it as a whole.
     */
    private List<News> newsList = new ArrayList<>();
    /**
     * True while a fetch is running; showNews clears it.
     */
    private boolean loading = false;
    /**
     * Records that an article returned while loading was true, so showNews refreshes the unread
     * flags afterwards.
     */
    private boolean reloadPending = false;
    private SharedPreferences prefs;

    @SuppressWarnings("UnusedDeclaration")
    public NewsActivity() {
    }

    @SuppressWarnings("UnusedDeclaration")
    public NewsActivity(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_overview);
        context = this;
        activity = this;
        addFirstStartNotice();
        requestNews();
    }

    private void addFirstStartNotice() {
        // Inserts at the last index, or at 0 when the list is empty; with 5 items the notice goes
        // to index 4, just before the former last entry.
        int arrayShiftCounter = newsList.size() > 0 ? newsList.size() - 1 : 0;
        if (newsList.size() == 0 || newsList.get(arrayShiftCounter).getId() != noNewsId) {
            newsList.add(arrayShiftCounter, createFirstStartNews());
        }
    }

    private News createFirstStartNews() {
        return new News(noNewsId,
                getResources().getString(R.string.first_start_notice_title_news),
                getResources().getString(R.string.first_start_notice_content_html),
                getResources().getString(R.string.first_start_notice_title_date),
                false);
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

    private void requestNews() {
        new ApiClient(this, this).fetchNews();
        loading = true;
    }

    private void openNewsFromIntent() {
        Bundle extra = getIntent().getExtras();
        if (BundleUtils.hasKey(extra, "newsId")) {
            String newsId = extra.getString("newsId");
            // The extra is removed so the article opens only once, even if news arrive again.
            getIntent().removeExtra("newsId");
            for (News news : newsList) {
                if (news.getId().equals(newsId)) {
                    // The request code only tells this launch apart; onActivityResult ignores
                    // codes.
                    startActivityForResult(createArticleIntent(news), 19);
                    return;
                }
            }
        }
    }

    @Override
    public void onSuccess(GetNewsResponse response) {
        if (response != null && response.getNews() != null) {
            // A null response or null news skips this block, leaving the old list and the progress
            // bar as they are.
            newsList = response.getNews();
            sortNews();
            addFirstStartNotice();
            showNews();
            openNewsFromIntent();
        }
    }

    @Override
    public void onError(Exception e, int statusCode) {
        // On error, the current list is shown, which holds at least the notice.
        showNews();
    }

    private void showNews() {
        loading = false;
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        ExpandableHeightListView listView = (ExpandableHeightListView) findViewById(R.id.list_view);
        listView.expand();
        listView.setVisibility(View.VISIBLE);

        adapter = new NewsAdapter(context, newsList);
        listView.setAdapter(adapter);
        // The click position indexes newsList, the same list given to the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> onNewsClicked(parent, view, position, id));

        if (reloadPending) {
            reloadPending = false;
            refreshUnreadState();
        }
    }

    private void onNewsClicked(AdapterView parent, View view, int position, long id) {
        Intent intent = createArticleIntent(newsList.get(position));
        startActivityForResult(intent, 0);
    }

    private Intent createArticleIntent(News item) {
        Intent intent = new Intent(context, NewsArticleActivity.class);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("date", DateFormatter.formatDate(item.getDate()));
        intent.putExtra("text", item.getText());
        intent.putExtra("id", item.getId());
        return intent;
    }

    private void sortNews() {
        Collections.sort(newsList, NewsActivity::compareNewsDates);
        // After sorting newest first, rotating by -1 moves the first entry to the end: [A, B, C]
        // becomes [B, C, A]. addFirstStartNotice then inserts the notice before that last entry.
        Collections.rotate(newsList, -1);
    }

    // Newest first; entries without a date count as equal.
    private static int compareNewsDates(News news1, News news2) {
        // Returns 0 whenever either date is null.
        if (news1.getDate() != null && news2.getDate() != null) {
            return news2.getDate().compareTo(news1.getDate());
        }
        return 0;
    }

    public boolean isUnread(String id) {
        // The preference holds the ids of opened articles, comma-joined; an id missing from it
        // counts as unread. It is read again on each call.
        prefs = activity.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        String[] readIds = prefs.getString("news_unread_list", "").split(",");
        boolean found = CollectionUtils.containsItem(Arrays.asList(readIds), id);
        return !found;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // During a fetch the list is about to be replaced, so the refresh waits for showNews.
        if (loading) {
            reloadPending = true;
        } else {
            refreshUnreadState();
        }
    }

    private void refreshUnreadState() {
        // Every entry is checked, the notice included, and the adapter is then told to redraw.
        for (int i = 0; i < newsList.size(); i++) {
            newsList.get(i).setUnread(isUnread(newsList.get(i).getId()));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.NEWS;
    }
}
