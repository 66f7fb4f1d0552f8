/*
 * Shows a RecyclerView list of checkable named rows, optionally with a header row, icons, a search
 * filter and a "select all" entry. buildModels turns the parallel name, checked, id and image
 * arrays into CheckboxListDataModel objects and sorts them when order items are given. It stores
 * the same instances in three collections: modelsById keyed by numeric id, orderedModels in built
 * order, and visibleModels for the rows shown now. Row clicks go from CheckboxRowHolder to
 * onItemChecked, which updates the selection and the "all" entry, and getAllModels hands the final
 * selection back. filter only rebuilds visibleModels, so the selection survives searching.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.CheckedListener;
import de.valvirel.mehr_tanken.models.CheckboxListDataModel;
import de.valvirel.mehr_tanken.models.Image;
import de.valvirel.mehr_tanken.utils.FavoriteOrderComparator;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CheckboxListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CheckedListener {

    private static final String LOG_TAG = CheckboxListAdapter.class.getSimpleName();
    /**
     * Keys come from getLongId. LongSparseArray keeps its keys in ascending order, so keyAt(0) is
     * the lowest id, which onItemChecked and getAllModels treat as the "all" entry.
     */
    private LongSparseArray<CheckboxListDataModel> modelsById = null;
    /**
     * The rows shown now, a subset of orderedModels in the same order; adapter positions map onto
     * it after the header offset is taken off.
     */
    private List<CheckboxListDataModel> visibleModels = null;
    private List<CheckboxListDataModel> orderedModels = new ArrayList<>(); // every model in the order from buildModels
    private List<? extends IdNamePair> orderItems = null;
    private boolean sortByOrder = false;
    private int lastIndex = -1; // position of the last ordered item, a divider is shown below it
    /**
     * While false, unchecking the only selected model is undone in onItemChecked; it stays false
     * until setAllowEmptySelection is called.
     */
    private boolean allowEmptySelection;
    private boolean allSelected = false;
    private boolean hasSelectAll;
    private boolean hasImages = false;
    private boolean hasHeader = false;
    /**
     * Layout resource for the header row; it is only inflated once setHeaderLayout has set
     * hasHeader.
     */
    private int headerLayout = 0;

    /**
     * The context is not stored. Both constructors delegate to init, and this one passes no
     * images, so hasImages stays false.
     */
    public CheckboxListAdapter(Context context, String[] elements, boolean[] checked, String[] ids, boolean selectAll, List<? extends IdNamePair> orderItems) {

        init(elements, checked, ids, null, selectAll, orderItems);
    }

    public CheckboxListAdapter(Context context, String[] elements, boolean[] checked, String[] ids, Image[] images, boolean selectAll, List<? extends IdNamePair> orderItems) {


        init(elements, checked, ids, images, selectAll, orderItems);
    }

    /**
     * Copies the values in key order, so the list comes out sorted by ascending id, not by display
     * order.
     */
    private static List<CheckboxListDataModel> valuesToList(LongSparseArray<CheckboxListDataModel> datModels) {
        List<CheckboxListDataModel> valueList = new ArrayList<>(datModels.size());

        for (int i = 0; i < datModels.size(); i++) {
            CheckboxListDataModel model = datModels.get(datModels.keyAt(i));
            valueList.add(model);
        }
        return valueList;
    }

    /**
     * modelsById and visibleModels must exist before buildModels clears and fills them. hasImages
     * is set first because buildModels reads it.
     */
    private void init(String[] elements, boolean[] checked, String[] ids, Image[] images, boolean selectAll, List<? extends IdNamePair> items) {

        hasSelectAll = selectAll;

        modelsById = new LongSparseArray<>(elements.length);
        visibleModels = new ArrayList<>(elements.length);
        hasImages = images != null;
        buildModels(elements, checked, ids, images, items);
    }

    /**
     * Turns position 0 into the header row, which moves every checkbox row down by one;
     * getItemCount and onBindViewHolder account for that offset.
     */
    public void setHeaderLayout(int headerLayout) {
        hasHeader = true;
        this.headerLayout = headerLayout;
        notifyDataSetChanged();
    }

    /**
     * All three collections are cleared first, so a second call replaces the whole list. elements,
     * checked, ids and images are read by the same index. If checked, ids or images is shorter
     * than elements, the exception is logged, the models built so far stay in visibleModels, and
     * neither sorting nor indexing into modelsById happens.
     */
    private List<CheckboxListDataModel> buildModels(String[] elements, boolean[] checked, String[] ids, Image[] images, List<? extends IdNamePair> orderItems) {

        modelsById.clear();
        visibleModels.clear();
        orderedModels.clear();
        this.orderItems = orderItems;

        if (this.orderItems == null || this.orderItems.size() == 0) // only sort by order if order items have been specified
        {
            sortByOrder = false;
            lastIndex = -1;
        } else {
            sortByOrder = true;
            // For example, 3 order items put the divider under visible row 2. filter() recomputes
            // the index for the rows that stay visible.
            lastIndex = this.orderItems.size() - 1;
        }

        this.allSelected = hasSelectAll && checked.length > 0 && checked[0]; // with the select all feature, the first checkbox selects all

        try {
            for (int i = 0; i < elements.length; i++) {
                // allSelected overrides each element's own flag, so checked {true, false, false}
                // with select all enabled creates three selected models.
                CheckboxListDataModel currentModel = new CheckboxListDataModel(elements[i], allSelected || checked[i], ids[i]);

                if (hasImages) {
                    currentModel.setImage(images[i]);
                }

                visibleModels.add(currentModel);
            }

            // Sorting comes before indexing, so orderedModels keeps the sorted order that filter
            // later walks to place the divider.
            if (sortByOrder) {
                Collections.sort(visibleModels, new FavoriteOrderComparator(this.orderItems));
            }

            // If an id repeats, modelsById keeps only the last model with it, while orderedModels
            // still holds both.
            for (CheckboxListDataModel model : visibleModels) {
                modelsById.put(model.getLongId(), model);
                orderedModels.add(model);
            }
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            Logger.error(LOG_TAG, aioobe);
        }

        return visibleModels;
    }

    /**
     * The view type chooses the layout in onCreateViewHolder: 0 for the header, 1 for a checkbox
     * row.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0 && hasHeader) { //0 is header
            return 0;
        }

        return 1; // 1 is checkbox
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == 0) { //0 is header
            View headerView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(headerLayout, viewGroup, false);

            return new HeaderHolder(headerView);
        }

        //1 is checkbox
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.search_brands_listview_row, viewGroup, false);

        // The holder gets this adapter as its CheckedListener, so its clicks reach onItemChecked.
        return new CheckboxRowHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Header holders stay as inflated. Checkbox rows receive the data index, which they later
        // report back to onItemChecked, and show the divider only when that index equals
        // lastIndex.
        if (viewHolder instanceof CheckboxRowHolder) {
            int dataModelPosition = hasHeader ? position - 1 : position; // since the header actually is position 0, decrement to map position of visible elements onto position in visibleModels
            ((CheckboxRowHolder) viewHolder).bind(getModel(dataModelPosition), dataModelPosition, hasImages, dataModelPosition == lastIndex);
        }
    }

    /**
     * pos is an index into visibleModels, not an adapter position. The new state is written to the
     * visible model and to the model found by its id, which buildModels makes the same instance.
     * With select all, checking or unchecking the lowest-id entry sets every model, checking the
     * last missing ordinary entry also checks "all", and unchecking an ordinary entry while
     * allSelected clears "all".
     */
    @Override
    public void onItemChecked(int pos, boolean checked) {

        CheckboxListDataModel checkedModel = getModel(pos);

        // An index past the end of visibleModels gives null from getModel, and the click is
        // ignored.
        if (checkedModel == null) {
            return;
        }

        CheckboxListDataModel master = modelsById.get(checkedModel.getLongId());

        if (master == null) {
            return;
        }

        if (!allowEmptySelection && countSelected() == 1 && checked == false) { // if empty selection is not allowed and the user tries to deselect the last selected item, keep it selected
            checkedModel.setSelected(true);
            master.setSelected(true);
            // After the click the CheckBox view already shows unchecked, so this rebind is what
            // shows it checked again.
            notifyDataSetChanged();
            return;
        }

        checkedModel.setSelected(checked);
        master.setSelected(checked);

        if (hasSelectAll) { // only apply this functionality if the "all" checkbox feature is enabled

            if (checkedModel.getLongId() == modelsById.keyAt(0) && checked == true) { // all checkbox checked by user
                allSelected = true;

                for (int i = 0; i < visibleModels.size(); i++) {
                    getModel(i).setSelected(true);
                }

                for (int i = 0; i < modelsById.size(); i++) {
                    modelsById.get(modelsById.keyAt(i)).setSelected(true);
                }

                notifyDataSetChanged();
            } else if (checkedModel.getLongId() == modelsById.keyAt(0) && checked == false) { // all checkbox unchecked by user
                allSelected = false;

                for (int i = 0; i < visibleModels.size(); i++) {
                    getModel(i).setSelected(false);
                }

                for (int i = 0; i < modelsById.size(); i++) {
                    modelsById.get(modelsById.keyAt(i)).setSelected(false);
                }

                notifyDataSetChanged();


            } else if (checkedModel.getLongId() != modelsById.keyAt(0) && checked == true && modelsById.size() - 1 == countSelected()) { // user checked single checkbox, now all (excluding all checkbox) are selected, so automatically check all checkbox too
                // With "all" plus four entries, checking the fourth ordinary entry makes
                // countSelected() 4, equal to size 5 minus 1, so the "all" entry is checked as
                // well.
                CheckboxListDataModel all = modelsById.get(modelsById.keyAt(0));

                if (!all.isSelected()) {
                    CheckboxListDataModel newAll = modelsById.get(modelsById.keyAt(0));
                    newAll.setSelected(true);

                    // The first visible row is updated too when it is the "all" entry; a filter
                    // may have hidden that entry.
                    if (getItemId(0) == modelsById.keyAt(0)) {
                        getModel(0).setSelected(true);
                    }

                    allSelected = true;
                    notifyDataSetChanged();
                }
            }

            // This runs after the branches above, so unchecking any ordinary entry while
            // everything was selected unchecks "all" and leaves the other entries as they are.
            if (checkedModel.getLongId() != modelsById.keyAt(0) && checked == false && allSelected) {
                allSelected = false;

                CheckboxListDataModel all = modelsById.get(modelsById.keyAt(0));
                all.setSelected(false);

                if (getItemId(0) == modelsById.keyAt(0)) {
                    getModel(0).setSelected(false);
                }

                notifyDataSetChanged();
            }
        }

    }

    @Override
    public int getItemCount() {
        return visibleModels.size() + (hasHeader ? 1 : 0); //add one if header is displayed
    }

    /**
     * An index past the end gives null instead of throwing, which the null check in onItemChecked
     * relies on.
     */
    private CheckboxListDataModel getModel(int i) {
        return i < visibleModels.size() ? visibleModels.get(i) : null;
    }

    /**
     * Gives the model id at a visibleModels index. onItemChecked compares it with keyAt(0) to
     * learn whether the first visible row is the "all" entry.
     */
    @Override
    public long getItemId(int i) {
        return getModel(i).getLongId();
    }

    /**
     * Rebuilds visibleModels in the order from buildModels. An empty query matches every model.
     * Row positions change with the filter, and notifyDataSetChanged rebinds each holder's
     * position.
     */
    public void filter(String query) {

        // Both sides are lowercased with the German locale, so the match ignores case; the query
        // "ara" matches a name containing "Ara".
        query = query.toLowerCase(Locale.GERMAN);

        visibleModels.clear();
        // With 3 order items and matches at orderedModels indices 0, 2 and 5, visibleModels gets
        // three rows and lastIndex ends at 1, the row from index 2. The divider then sits under
        // the last matching ordered row; with no ordered match it stays -1 and no divider shows.
        int orderedCount = sortByOrder ? orderItems.size() : 0;
        lastIndex = -1;

        for (int i = 0; i < orderedModels.size(); i++) {
            CheckboxListDataModel master = orderedModels.get(i);

            if (master.getName().toLowerCase(Locale.GERMAN).contains(query)) {
                visibleModels.add(master);

                if (i < orderedCount) {
                    lastIndex = visibleModels.size() - 1;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Read on each uncheck in onItemChecked, so it applies at once without a rebind.
     */
    public void setAllowEmptySelection(boolean allowEmptySelection) {
        this.allowEmptySelection = allowEmptySelection;
    }

    /**
     * Counts across modelsById, so rows hidden by the filter count as well, and so does the "all"
     * entry when it is selected.
     */
    private int countSelected() {

        int selected = 0;

        for (int i = 0; i < modelsById.size(); i++) {
            selected += modelsById.get(modelsById.keyAt(i)).isSelected() ? 1 : 0;
        }

        return selected;
    }

    /**
     * When the "all" entry is selected, every visible model except the first and every indexed
     * model except the lowest id are deselected, so callers see "all" as one selected entry. The
     * list comes back in ascending id order from valuesToList.
     */
    public List<CheckboxListDataModel> getAllModels() {

        if (hasSelectAll) { // if using a select all option, the master model underneath it needs to have the values of all models assigned before returning, too
            CheckboxListDataModel all = modelsById.get(modelsById.keyAt(0));

            if (all.isSelected()) { // if the all checkbox has been checked by the user
                for (int i = 0; i < visibleModels.size(); i++) { // first select all in dataModels which are used by views
                    getModel(i).setSelected(i == 0 ? true : false);
                }

                for (int i = 0; i < modelsById.size(); i++) {
                    modelsById.get(modelsById.keyAt(i)).setSelected(i == 0 ? true : false);
                }
            }
        }

        return valuesToList(modelsById);
    }

    /**
     * Holds the inflated header layout; nothing is bound to it.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * position is the visibleModels index set by the latest bind, and it is what both click paths
     * report.
     */
    public class CheckboxRowHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox checkBox;
        ImageView iconView;
        View iconFrame;
        View divider;
        int position;
        View itemView;

        public CheckboxRowHolder(View itemView, final CheckedListener listener) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            divider = itemView.findViewById(R.id.divider);
            iconFrame = itemView.findViewById(R.id.icon_frame);

            // A click anywhere on the row flips the box and then runs the box's click listener, so
            // row clicks and box clicks both end in notifyChecked.
            this.itemView.setOnClickListener(v -> toggleCheckBox(v));
            checkBox.setOnClickListener(v -> notifyChecked(listener, v));
        }

        private void toggleCheckBox(View v) {
            CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
            cb.setChecked(!cb.isChecked()); //toggle checkbox
            // callOnClick runs the listener without toggling again, unlike performClick, so the
            // state set on the line above is the one reported.
            cb.callOnClick(); //trigger checkbox click event
        }

        private void notifyChecked(CheckedListener listener, View v) {
            boolean checked = ((CheckBox) v).isChecked();
            listener.onItemChecked(position, checked);
        }

        public void bind(CheckboxListDataModel model, int position, boolean hasImages, boolean lastItem) {
            this.position = position;

            nameView.setText(model.getName());
            checkBox.setChecked(model.isSelected());
            divider.setVisibility(lastItem ? View.VISIBLE : View.GONE);

            // The icon frame is made visible only when images were supplied. The icon is then set
            // from the model's image, or from the default drawable.
            if (hasImages) {
                iconFrame.setVisibility(View.VISIBLE);
            }

            if (model.hasImage()) { // use the model's own image if it has one
                iconView.setImageBitmap(model.getImage().getBitmap());
            } else {
                iconView.setImageResource(R.drawable.ic_credit_card_light_blue_36dp);
            }
        }
    }
}
