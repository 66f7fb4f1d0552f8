/*
 * Opens the news screen against the backend with a pushed newsId, waits until loading ends, then
 * checks the list's order and read state and that the pushed article screen was started.
 */
package de.valvirel.mehr_tanken.activities.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.News;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void backendNewsAreListedWithTheLocalNoticeAndThePushedArticleOpens() throws Exception {
        BackendTestSupport.useBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("newsId", "2");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // Polls until the progress bar is hidden, which is the signal that loading has finished.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        int count = adapter.getCount();
        assertTrue(count > 2);
        // Sorted newest first, rotated by one: the newest is last, the local notice just before it.
        News newest = (News) adapter.getItem(count - 1);
        // The local notice carries id "-1" and sits at count - 2. The loop exempts it from the
        // date comparison, so only backend items must be no newer than the last entry.
        assertEquals("-1", ((News) adapter.getItem(count - 2)).getId());
        for (int i = 0; i < count; i++) {
            News news = (News) adapter.getItem(i);
            // Every entry, the notice included, is expected to be marked read.
            assertFalse(news.getUnread());
            if (i != count - 2) {
                assertTrue(newest.getDate().compareTo(news.getDate()) >= 0);
            }
        }

        // The newsId from the intent reaches the article screen as its "id" extra.
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("id"));
    }
}
