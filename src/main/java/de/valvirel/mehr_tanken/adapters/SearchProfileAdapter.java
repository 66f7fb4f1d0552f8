/*
 * Drives a sectioned RecyclerView: a help row at position 0, a local-profiles header at 1, the
 * local profiles, a web-profiles header, then the web profiles. Every position boundary is worked
 * out on demand from the current sizes of the two observable lists, so the sections move as those
 * lists grow or shrink. getItemViewType sorts a position into one of the five types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds profile rows to
 * their view model. For enabled profiles it also attaches a click handler, which flips the
 * profile's selection and restyles that row's icon and name in place.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralvatia.binding.SyncListItemBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.SearchProfileViewModel;
import de.valvirel.mehr_tanken.models.WebSearchProfileViewModel;
import de.valvirel.mehr_tanken.utils.Logger;

public class SearchProfileAdapter extends RecyclerView.Adapter<SearchProfileAdapter.ProfileViewHolder> {

    private static final String TAG = "k";
    Context context;

    /**
     * The constructor replaces both empty lists with the caller's lists, kept by reference, so the
     * positions follow the caller's current contents.
     */
    private ObservableList<SearchProfileViewModel> localProfiles = new ObservableArrayList<>();
    private ObservableList<WebSearchProfileViewModel> webProfiles = new ObservableArrayList<>();

    public SearchProfileAdapter(ObservableList<SearchProfileViewModel> localProfiles, ObservableList<WebSearchProfileViewModel> webProfiles) {
        this.localProfiles = localProfiles;
        this.webProfiles = webProfiles;
    }

    public ObservableList<SearchProfileViewModel> getLocalProfiles() {
        return localProfiles;
    }

    public ObservableList<WebSearchProfileViewModel> getWebProfiles() {
        return webProfiles;
    }

    // view types: 1 help text, 2 local header, 3 web header, 4 local profile, 5 web profile
    @Override
    public int getItemViewType(int position) {
        // Checks run top to bottom; with no local profiles the web header sits at 2, and position
        // 2 fails the local-profile range (1 < p < 2) and falls through to the web header.
        if (isTopHeader(position))
            return 1;
        if (isLocalHeader(position))
            return 2;
        if (isLocalProfile(position))
            return 4;
        if (isWebHeader(position))
            return 3;
        if (isWebProfile(position))
            return 5;

        // Reached only for negative positions, because every non-negative position matches one of
        // the checks above.
        return 0;
    }

    private boolean isTopHeader(int position) {
        return position == 0;
    }

    private int localHeaderPosition() {
        return 1;
    }

    private boolean isLocalHeader(int position) {
        return (position == localHeaderPosition());
    }

    private boolean isLocalProfile(int position) {
        return (localHeaderPosition() < position && position < webHeaderPosition());
    }

    private boolean isWebHeader(int position) {
        return (position == webHeaderPosition());
    }

    private boolean isWebProfile(int position) {
        return (position > webHeaderPosition());
    }

    @Override
    public int getItemCount() {
        // The three fixed rows are the help text and the two headers; for example, 2 local and 3
        // web profiles give 3 + 2 + 3 = 8 rows.
        return (3 + localProfiles.size() + webProfiles.size());
    }

    private int webHeaderPosition() {
        // The web header follows the local header and all local rows; with 2 local profiles it
        // sits at 1 + 2 + 1 = 4, and the web profiles take positions 5 to 7.
        return (localHeaderPosition() + localProfiles.size() + 1);
    }

    private int localProfilesStart() {
        return localHeaderPosition() + 1;
    }

    private int webProfilesStart() {
        return webHeaderPosition() + 1;
    }

    @Override
    public SearchProfileAdapter.ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because createHeaderView reads this field for getString, so headers rely
        // on this assignment happening first.
        this.context = parent.getContext();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = null;

        switch (viewType) {
        case 4:
        case 5:
            // Profile rows are inflated through the generated binding, so that onBindViewHolder
            // can later get it back from the root view with DataBindingUtil.getBinding.
            view = SyncListItemBinding.inflate(layoutInflater, parent, false).getRoot();
            break;
        case 2:
        case 3:
            view = createHeaderView(viewType, parent);
            break;
        case 1:
            view = layoutInflater.inflate(R.layout.sync_profiles_help, parent, false);
            break;
        }

        return new ProfileViewHolder(view, viewType);
    }

    private View createHeaderView(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sync_list_item_header, parent, false);
        // Type 2 gets the local-profiles title and every other header type gets the web-profiles
        // title.
        int headerText = viewType == 2 ? R.string.sync_header_local_profiles : R.string.sync_header_web_profiles;
        ((TextView) view.findViewById(R.id.txtHeader)).setText(context.getString(headerText));
        return view;
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        int index;

        switch (getItemViewType(position)) {
        case 4:
        case 5:

            // Types 4 and 5 share this case, so the position is checked again to pick the list and
            // work out the offset within it.
            if (isLocalProfile(position)) { // local profile
                index = position - localProfilesStart();

                // If the list holds fewer entries than the position implies, the method returns
                // without binding and the row keeps its earlier content.
                if (localProfiles.size() <= index) {
                    return;
                }

                SearchProfileViewModel profileViewModel = localProfiles.get(index);
                ((SyncListItemBinding) android.databinding.DataBindingUtil.getBinding(holder.rowView)).setSyncProfile(profileViewModel);


                if (profileViewModel.isEnabled()) {
                    // The listener is set or cleared on every bind, because holders are reused and
                    // a disabled profile would otherwise keep the handler from an earlier row.
                    holder.rowView.setOnClickListener(((View v) -> toggleLocalProfile(holder, v)));
                }
                else {
                    holder.rowView.setOnClickListener(null);
                }

            }
            else // web profile
            {
                index = position - webProfilesStart();

                if (webProfiles.size() <= index) {
                    return;
                }

                WebSearchProfileViewModel profileViewModel = webProfiles.get(index);
                ((SyncListItemBinding) android.databinding.DataBindingUtil.getBinding(holder.rowView)).setSyncProfile(profileViewModel);

                if (profileViewModel.isEnabled()) {
                    holder.rowView.setOnClickListener(((View v) -> toggleWebProfile(holder, v)));
                }
                else {
                    holder.rowView.setOnClickListener(null);
                }

            }
            break;
        default:
            break;
        }
    }

    private void toggleLocalProfile(ProfileViewHolder holder, View v) {
        // The index comes from the holder's position at click time rather than the bind-time
        // index, so it matches the row's current place in the list.
        int index = holder.getAdapterPosition() - localProfilesStart();

        SearchProfileViewModel profile = localProfiles.get(index);
        profile.toggleSelection();

        // The row is restyled directly from the toggled model's icon and colour, without telling
        // the adapter that an item changed.
        styleProfileIcon(holder.rowView, profile.getIcon(), profile.getColor());

        Logger.debug(TAG, "Local Profile toggled: " + localProfiles.get(index).getName() + " isSelected: " + localProfiles.get(index).getIsSelected());
    }

    private void toggleWebProfile(ProfileViewHolder holder, View v) {
        int index = holder.getAdapterPosition() - webProfilesStart();

        WebSearchProfileViewModel profile = webProfiles.get(index);
        profile.toggleSelection();

        styleProfileIcon(holder.rowView, profile.getIcon(), profile.getColor());

        Logger.debug(TAG, "Web Profile toggled: " + webProfiles.get(index).getName() + " isSelected: " + webProfiles.get(index).getIsSelected());
    }

    private void styleProfileIcon(View view, String icon, int color) {
        TextView txtIcon = view.findViewById(R.id.txtIcon);
        txtIcon.setTextColor(color);
        txtIcon.setText(icon);

        TextView txtName = view.findViewById(R.id.txtProfileName);
        txtName.setTextColor(color);
    }


    /**
     * Holds the root view, which is used both for the binding lookup and for click listeners,
     * together with the view type it was created for.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        public View rowView;
        int viewType;

        public ProfileViewHolder(View rowView, int viewType) {
            super(rowView);
            this.rowView = rowView;
            this.viewType = viewType;
        }
    }
}
