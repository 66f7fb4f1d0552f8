/*
 * Keeps an editable copy of the user's favorites for a drag-and-drop list and writes every
 * reordering back to storage. setFavorites fills the list and stamps each station with its
 * position, which later serves as the row id. drop moves one entry, saves the whole list in its
 * new order through the favorite database, refreshes the list and sends a tracking event. Counts
 * and items come from the favorites field, not from the base adapter's own storage.
 */
package de.valvirel.mehr_tanken.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.Favorite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for favorite editor
 *
 */
public class FavoriteSortAdapter extends ArrayAdapter implements DragSortListView.DropListener {

    private String tag = FavoriteSortAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<Favorite> favorites = new ArrayList<>();

    public FavoriteSortAdapter(Context context) {
        super(context, 0);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the current contents, and a null list leaves the adapter empty. The index written
     * to each station is its position in the given list, so the sort afterwards keeps that order.
     */
    public void setFavorites(List<Favorite> newFavorites) {
        favorites.clear();
        if (newFavorites == null) {
            return;
        }

        for (int i = 0; i < newFavorites.size(); i++) {
            Favorite f = newFavorites.get(i);

            f.station.index = i;

            favorites.add(f);
        }

        Collections.sort(favorites, (Favorite f1, Favorite f2)
                -> f1.station.index.compareTo(f2.station.index));
    }

    // moves the favorite to its new position and stores the new order
    @Override
    public synchronized void drop(int from, int to) {
        // Dropping a row on its own place does nothing: no save, no refresh and no tracking event.
        if (from != to) {
            // Removing and then inserting shifts the rows in between: with A, B, C and a drop from
            // 0 to 2, removing gives B, C and inserting at 2 gives B, C, A.
            Favorite item = favorites.remove(from);
            favorites.add(to, item);

            // The database is opened for this save only and closed right after it.
            FavoriteDatabase favoriteDatabase = FavoriteDatabase.getInstance(getContext());

            favoriteDatabase.saveOrdered(favorites);
            favoriteDatabase.close();

            notifyDataSetChanged();

            // The cast requires the adapter to have been built with an Activity context, or a
            // ClassCastException is thrown here.
            AnalyticsTracker.getInstance().sendInBackground((Activity) getContext(), de.a.a.b_2.ViewAppeared, TrackingScreen.SEARCH);
        }
    }

    public Favorite getFavorite(int i) {
        return favorites.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getFavorite(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the station indices stamped in setFavorites.
        return getFavorite(i).station.index;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Favorite favorite = getFavorite(i);

        // A recycled row is reused, and only its two texts are replaced.
        if (view == null) {
            view = inflater.inflate(R.layout.favorite_sort_item, parent, false);
        }

        ((TextView)(view.findViewById(R.id.name))).setText(favorite.station.name);
        ((TextView)(view.findViewById(R.id.address))).setText(favorite.station.address);

        return view;
    }
}
