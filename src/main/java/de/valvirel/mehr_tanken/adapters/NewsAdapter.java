/*
 * Backs a list of news entries, where each row shows the entry's title, its formatted date and an
 * unread marker that is blue for unread and grey otherwise. getView reuses a recycled row when one
 * is passed in, and inflates the row layout only when none is given. It then sets all three fields
 * again, so no values are left over from the entry the row showed before.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.News;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stored as passed in, without a copy; getCount, getItem and getView all index straight into
     * this list.
     */
    private final List<News> newsItems;

    public NewsAdapter(Context context, List<News> news) {
        this.context = context;
        this.newsItems = news;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        News news = newsItems.get(position);

        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view adds the returned row itself; the parent
            // is still passed so the layout's root attributes are applied.
            view = mInflater.inflate(R.layout.news_list_item, viewGroup, false);
        }

        TextView title = view.findViewById(R.id.news_title);
        title.setText(news.getTitle());

        TextView date = view.findViewById(R.id.news_date);
        date.setText(news.getFormattedDate());

        ImageView unread = view.findViewById(R.id.news_unread);
        // Both branches set an icon, so a recycled row never keeps the marker of its previous
        // entry.
        int icon = news.getUnread() ? R.drawable.ic_action_unread_blue : R.drawable.ic_action_unread_grey;
        unread.setImageDrawable(context.getResources().getDrawable(icon));

        return view;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
