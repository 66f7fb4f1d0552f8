/*
 * Feeds a view pager with two premium slides, each a title and a text read from string resources
 * when the adapter is built. The page count comes from the titles array, and instantiateItem takes
 * the same position from both arrays, so texts needs at least as many entries. Each page's
 * inflated view is both added to the container and returned as the page key. That is why
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;

/**
 * pager adapter that feeds the premium slides
 *
 */
public class PremiumSlidesAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    /**
     * Public and parallel to texts: entry n of each array belongs to slide n.
     */
    public String[] titles;
    public String[] texts;

    public PremiumSlidesAdapter(Context context) {
        this.context = context;

        // load the text
        loadSlideText();
    }

    private void loadSlideText() {
        titles = new String[] {
                context.getResources().getString(R.string.premium_advertise_title),
                context.getResources().getString(R.string.premium_widget_title)
        };
        texts = new String[] {
                context.getResources().getString(R.string.premium_advertise_text),
                context.getResources().getString(R.string.premium_widget_text)
        };
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the root of the slide layout to be a LinearLayout; any other root type
        // throws a ClassCastException here and in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again for every page and kept in the field.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.premium_slides, container,
                false);

        TextView txtTitle = (TextView) itemView.findViewById(R.id.slideTitle);
        TextView txtText = (TextView) itemView.findViewById(R.id.slideText);

        txtTitle.setText(titles[position]);
        txtText.setText(texts[position]);

        // The page has to be added to the container here, because the pager only receives the
        // returned key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
