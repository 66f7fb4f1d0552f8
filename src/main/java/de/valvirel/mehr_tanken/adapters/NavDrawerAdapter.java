/*
 * Feeds the navigation drawer with headers, plain items, news entries and user profiles; profiles
 * can be filtered by title, reordered by drag and drop, and deleted. Items are appended in display
 * order to allItems and visibleItems, and hiddenFlags is kept parallel to allItems. filterItems
 * rebuilds visibleItems and recomputes profileBase and profileEnd. drop and deleteProfile turn
 * list positions into profile indices as position minus profileBase minus 1 before calling
 * ProfileManager and the PagerListener. notifyDataSetChanged renumbers the profiles before each
 * refresh.
 */
package de.valvirel.mehr_tanken.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.PagerListener;
import de.valvirel.mehr_tanken.models.NavDrawerItem;
import de.valvirel.mehr_tanken.utils.DrawerDragController;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavDrawerAdapter extends ArrayAdapter implements DragSortListView.DropListener {

    private final LayoutInflater inflater;

    PagerListener listener = null;
    /**
     * The position each profile had in visibleItems when it was added, taken from getCount before
     * the add.
     */
    private List<Integer> profilePositions = new ArrayList<>();
    /**
     * One flag per allItems entry, true when filterItems hid that profile; non-profile entries
     * always stay false.
     */
    private List<Boolean> hiddenFlags = new ArrayList<>();
    private List<NavDrawerItem> allItems = new ArrayList<>();
    private List<NavDrawerItem> visibleItems = new ArrayList<>();
    private boolean hasNews = false;
    private int newsCount = 0;
    /**
     * Index just before the first visible profile, set by updateProfileRange and 0 until it runs.
     * Taking profileBase + 1 away from a list position gives the profile's index.
     */
    private int profileBase = 0;
    /**
     * Index of the first non-profile after the first run of profiles, or -1 when the profiles
     * reach the end or there are none.
     */
    private int profileEnd = 0;
    private boolean afterProfile = false;
    private DrawerDragController searchListener = null;
    /**
     * True while a non-empty query is applied; getView then leaves out the profile edit icons and
     * shows counters instead.
     */
    private boolean filtering = false;
    private MainActivity activity;
    private boolean profileSeen = false;
    /**
     * Starts at -1 and goes up once for each item added until the first profile, that profile
     * included, so it ends at the first profile's index; header, item, profile gives 2. If no
     * profile is ever added, it equals the item count minus one.
     */
    private int sectionCount = -1;

    public NavDrawerAdapter(Context context, PagerListener listener, MainActivity activity) {
        super(context, 0);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * A null argument keeps the controller set earlier.
     */
    public void setSearchListener(DrawerDragController searchView) {

        if (searchView != null) {
            this.searchListener = searchView;
        }
    }

    /**
     * Every add method appends to allItems, visibleItems and hiddenFlags together, so the three
     * stay index-aligned until a filter changes visibleItems.
     */
    public void addHeader(CharSequence withText) {

        if (!profileSeen) {
            sectionCount++;
        }

        if (afterProfile) {
            afterProfile = false;
        }

        NavDrawerItem item = new NavDrawerItem(withText, -1, true, 0); // add header
        hiddenFlags.add(false);
        allItems.add(item);
        visibleItems.add(item);
    }

    public void addItem(NavDrawerItem item) {

        if (!profileSeen) {
            sectionCount++;
        }

        hiddenFlags.add(false);
        allItems.add(item);
        visibleItems.add(item);
    }

    /**
     * Non-profile items are accepted too; only items with mIsProfile get a recorded position and
     * set profileSeen.
     */
    public void addProfile(NavDrawerItem item) {
        if (!profileSeen) {

            if (item.mIsProfile) {
                sectionCount++;
                profileSeen = true;
            } else {
                sectionCount++;
            }
        }

        if (item.mIsProfile) {
            profilePositions.add(getCount()); // store absolute profile position, as the getCount indicates that it is the position which the profile will have BEFORE the profile is added below
        }

        hiddenFlags.add(false);
        allItems.add(item);
        visibleItems.add(item);
        afterProfile = item.mIsProfile;
    }

    /**
     * A header at 0, an item at 1, profiles at 2 to 4 and an item at 5 give profileBase 1 and
     * profileEnd 5. With no visible profile, first stays -1 and profileBase becomes -2. Only the
     * first run of consecutive profiles counts.
     */
    public void updateProfileRange() {

        int first = -1; // first profile
        int last = -1; // first item after the profiles

        for (int i = 0; i < visibleItems.size(); i++) {

            if (visibleItems.get(i).mIsProfile) {
                first = first == -1 ? i : first; // assign first profile
            } else if (first > -1) {
                last = i; // already found first profile, now this isn't a profile, so the profiles end here
                break;
            }
        }

        first--; // position one index before the first profile
        profileBase = first;
        profileEnd = last;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    /**
     * Non-profile items are always kept. A profile stays only when its lowercased title contains
     * the trimmed, lowercased query, so an empty query shows every profile. The title is cast to
     * String, so profile titles must be Strings.
     */
    public void filterItems(String query) {

        query = query.trim();

        for (int i = 0; i < hiddenFlags.size(); i++) {
            hiddenFlags.set(i, false);
        }

        visibleItems.clear();

        for (int i = 0; i < allItems.size(); i++) {
            NavDrawerItem item = allItems.get(i);

            if (!item.mIsProfile) {
                visibleItems.add(item);
                continue;
            }

            boolean isHidden = !((String) item.title).toLowerCase(Locale.GERMAN).contains(query.toLowerCase(Locale.GERMAN));
            hiddenFlags.set(i, isHidden);

            if (!isHidden) {
                visibleItems.add(item);
            }
        }

        // The range is recomputed against the filtered list, so drop and deleteProfile map
        // positions against what is shown.
        updateProfileRange();

        // Dragging is off while a non-empty query is active. filtering is only updated when a
        // controller has been set.
        if (searchListener != null) {
            filtering = query.length() > 0;

            if (filtering) {
                searchListener.disableDrag();
            } else {
                searchListener.enableDrag();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * DragSortListView calls this with list positions. With profileBase 1, dragging from 3 to 2
     * asks ProfileManager to move profile 1 to profile 0. Both lists are rearranged only when the
     * move succeeds, using the same indices, which match while no profile is hidden.
     * onDrawerItemDropped runs even when nothing moved.
     */
    @Override
    public void drop(int from, int to) {

        if (from != to) {
            ProfileManager pm = ProfileManager.getInstance(activity);

            if (pm.moveProfile(from - profileBase - 1, to - profileBase - 1)) {
                NavDrawerItem temp = allItems.remove(from);
                visibleItems.remove(from);
                allItems.add(to, temp);
                visibleItems.add(to, temp);

                notifyDataSetChanged();
                listener.onPrevious();
            }
        }

        if (activity != null) {
            activity.onDrawerItemDropped();
        }
    }

    /**
     * Returns 0 for a header, 1 for a profile and as the fallback, and 2 for a plain view,
     * matching the three types of getViewTypeCount. The profile check comes first, so it wins over
     * the other flags.
     */
    public int getItemViewType(int position) {
        NavDrawerItem item = getItemAt(position);

        if (item != null) {
            if (item.mIsProfile) {
                return 1;
            } else if (item.mIsHeader) {
                return 0;
            } else if (item.mIsPlainView) {
                return 2;
            }
        }

        return 1;
    }

    public NavDrawerItem getItemAt(int position) {
        return visibleItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public int getProfileBase() {
        return profileBase;
    }

    public int getProfileEnd() {
        return profileEnd;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    /**
     * Ids are plain positions, so they change with filtering and reordering.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Headers can't be clicked; because areAllItemsEnabled returns false, the list asks this
     * method for each row.
     */
    @Override
    public boolean isEnabled(int position) {
        return !getItemAt(position).mIsHeader;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Plain items inflate their own layout, and a news item becomes an empty row until
     * setNewsCount is called. Profiles, while no query is active, get tinted sort and delete
     * icons. Other non-header items lose the icon wrapper and show their counters.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Context context = parent.getContext();
        NavDrawerItem item = getItemAt(position);

        if (item.mIsPlainView) {
            return inflater.inflate(item.mLayoutResId, parent, false);
        } else {
            int layoutResId = item.mIsHeader ? R.layout.header_drawer : R.layout.drawer_navigation_item;

            if (item.mIsNewNews && !hasNews) {
                return inflater.inflate(R.layout.drawer_empty_list_item, parent, false);
            }

            view = inflater.inflate(layoutResId, parent, false);
            TextView title = (TextView) view.findViewById(R.id.navigation_item_title);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            title.setText(String.valueOf(item.title));

            if (layoutResId == R.layout.drawer_navigation_item) {
                TextView counter = (TextView) view.findViewById(R.id.priceAlertCounter);
                // The price alert counter is hidden when its count is zero.
                counter.setVisibility(item.getPriceAlertStationCount() == 0 ? View.GONE : View.VISIBLE);

                if (item.getPriceAlertStationCount() > 0) { // show number of stations with price alerts
                    counter.setText(String.valueOf(item.getPriceAlertStationCount()));
                }

                ViewHelper.setBackgroundColor(view.findViewById(R.id.newsCounter), ThemeHelper.getThemeLightColor(context, item.powerSource));
            }

            if (!item.mIsHeader) { // header has no counters or anything else, just for labelling content sections

                if (item.mIsProfile && !filtering) // filtering disables counter and options to edit the profile

                {
                    ImageView delete = (ImageView) view.findViewById(R.id.deleteProfile);
                    ImageView sorting = (ImageView) view.findViewById(R.id.sortIndicator);

                    if (item.mIsProfile) {
                        sorting.setColorFilter(ThemeHelper.getThemeColor(context, item.powerSource));
                        TextViewHelper.setTextColor(title, ThemeHelper.getThemeColor(context, item.powerSource));
                    }

                    if (!item.mIsRemovable) { // remove the delete icon for profiles that can't be removed
                        ViewGroup iconWrapper = (ViewGroup) view.findViewById(R.id.iconWrapper);
                        iconWrapper.removeView(delete);
                    } else {
                        final String profileName = item.title.toString(); // variables need to be final for onClick
                        final int mType = item.mType;
                        final int mExternalId = item.mExternalId;
                        delete.setColorFilter(ThemeHelper.getThemeColor(context, item.powerSource));

                        delete.setOnClickListener(v -> showDeleteDialog(context, profileName, mType, mExternalId, position, v));
                    }
                } else // only add counters for current items which aren't a normal profile
                {
                    // The cast needs the row's root view to be a RelativeLayout, since the icon
                    // wrapper is removed from it directly.
                    RelativeLayout wrapper = ((RelativeLayout) view);
                    View icons = view.findViewById(R.id.iconWrapper); // remove iconWrapper
                    wrapper.removeView(icons);

                    if (item.mNewsCount != 0) // show the news count if there is one
                    {
                        TextView count = (TextView) view.findViewById(R.id.newsCounter);
                        count.setVisibility(View.VISIBLE);
                        count.setText("" + item.mNewsCount);
                    }

                    // If an item has its own count and also the new-news flag, the adapter-wide
                    // newsCount is written second and is the one that shows.
                    if (item.mIsNewNews && newsCount != 0) {
                        TextView count = (TextView) view.findViewById(R.id.newsCounter);
                        count.setVisibility(View.VISIBLE);
                        count.setText("" + newsCount);
                    }
                }
            }

            // Only positive resource ids show an icon, and profile icons get the theme tint.
            if (item.mIcon > 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.mIcon);

                if (item.mIsProfile) {
                    icon.setColorFilter(ThemeHelper.getThemeColor(context, item.powerSource));
                }
            }

            return view;
        }
    }

    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    private void showDeleteDialog(final Context context, String profileName, int profileType, int profileId, final int position, View v) {

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(context.getResources().getString(R.string.delete_profile_text))
                .setMessage(profileName)
                .setPositiveButton(context.getResources().getString(R.string.delete_profile),
                        (d, w) -> deleteProfile(context, profileType, profileId, position, d, w))
                .setNegativeButton(context.getResources().getString(R.string.delete_profile_no), null)
                .show();
    }

    /**
     * Runs only from the dialog's positive button; position is the row position captured when the
     * row view was built.
     */
    private void deleteProfile(Context context, int profileType, int profileId, int position, DialogInterface dialog, int which) {
        ProfileManager.getInstance(context).deleteProfileByType(profileType, profileId);
        // Uses the same position-to-profile mapping as drop, with the profileBase current at the
        // time of the click.
        listener.onPageSelected(position - profileBase - 1);
        listener.onNext();
    }

    /**
     * Any call, even with 0, makes the news row show; with 0 the counter number stays hidden.
     */
    public void setNewsCount(int count) {
        hasNews = true; //ensure news item is shown
        newsCount = count;
        notifyDataSetChanged();
    }

    public void hideNews() {
        hasNews = false; //hide news item
        notifyDataSetChanged();
    }

    /**
     * Header, profile, item, profile gives the two profiles action details 0 and 1. Hidden
     * profiles in allItems are numbered too, so the numbers don't change with the filter.
     */
    @Override
    public void notifyDataSetChanged() {

        int current = 0; //add identifier to items for potential numbering etc.
        for (int i = 0; i < allItems.size(); i++) {

            if (allItems.get(i).mIsProfile) {
                allItems.get(i).setActionDetail(current);
                current++;
            }
        }

        super.notifyDataSetChanged();
    }
}
