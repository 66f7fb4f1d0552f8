/*
 * Lets the user reconcile local search profiles with those stored on the server. On creation it
 * fetches the web profiles, hands each standard one to ProfileManager and lists local and web
 * profiles in one SearchProfileAdapter. A local favorites profile without a web id takes the
 * standard web profile's id, which is also written to prefs. Accepting from the menu shows a
 * confirmation that names the profiles flagged for deletion, then runs ProfileSync on the
 * adapter's two lists; when it completes, the screen returns RESULT_OK, clears the ProfileManager
 * cache and closes.
 */
package de.valvirel.mehr_tanken.activities.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.adapters.SearchProfileAdapter;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.SearchProfileViewModel;
import de.valvirel.mehr_tanken.models.SyncProfileViewModel;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.models.WebSearchProfileViewModel;
import de.valvirel.mehr_tanken.models.api_models.GetProfilesResponse;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.sync.ProfileSync;
import de.valvirel.mehr_tanken.request_utils.sync.SyncCompleteListener;
import de.valvirel.mehr_tanken.utils.ProfileLists;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.views.ExpandableHeightRecyclerView;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.util.ArrayList;
import java.util.List;

public class SyncProfilesActivity extends ContentActivity implements ResponseListener<GetProfilesResponse>, SyncCompleteListener {

    /**
     * Null until the profile fetch succeeds; buildDeletionSummary and startSync check for that.
     */
    private SearchProfileAdapter adapter;
    private ProfileManager profileStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_profiles);

        ApiClient apiClient = new ApiClient(this, this);
        apiClient.fetchProfiles();

        profileStore = ProfileManager.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_edit_station, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.SETTINGS;
    }

    @Override
    public void onSuccess(GetProfilesResponse profilesResponse) {
        for (WebSearchProfile profile : profilesResponse.getWebProfiles()) {
            // Every web profile flagged as standard is passed on, one by one, if there is more
            // than one.
            if (profile.standard) {
                profileStore.setWebIdForStandard(profile);
            }
        }
        showProfiles(profilesResponse.getWebProfiles());
    }

    private void showProfiles(List<WebSearchProfile> webSearchProfiles) {
        ExpandableHeightRecyclerView listView = (ExpandableHeightRecyclerView) findViewById(R.id.recycler_view);
        listView.expand();
        adapter = new SearchProfileAdapter(buildSearchProfileModels(webSearchProfiles),
                buildWebProfileModels(webSearchProfiles));
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
    }

    private ObservableList<SearchProfileViewModel> buildSearchProfileModels(List<WebSearchProfile> webSearchProfiles) {
        List<SearchProfile> localProfiles = ProfileLists.getAllProfiles(this);
        ObservableList<SearchProfileViewModel> viewModels = new ObservableArrayList<>();
        for (SearchProfile profile : localProfiles) {
            if (profile != null) {
                // -1 marks a missing web id; only favorites profiles are filled in, and each one
                // rescans the web list.
                if (profile.profileType == SearchMode.Favorites && profile.webId == -1) {
                    profile.webId = findFavoriteWebId(webSearchProfiles);
                }
                viewModels.add(new SearchProfileViewModel(profile));
            }
        }
        return viewModels;
    }

    /**
     * Uses the id of the standard web profile as favorites webId and persists it in the prefs.
     */
    private int findFavoriteWebId(List<WebSearchProfile> webSearchProfiles) {
        // If several web profiles are standard, the last one wins and the pref is rewritten each
        // time; with none, the result stays -1 and the pref is left unchanged.
        int favsWebId = -1;
        for (WebSearchProfile webSearchProfile : webSearchProfiles) {
            if (webSearchProfile.standard) {
                favsWebId = webSearchProfile.id;
                ModelPrefs.putInt(this, ModelPrefs.PrefKey.FAVS_WEB_ID, favsWebId);
            }
        }
        return favsWebId;
    }

    private ObservableList<WebSearchProfileViewModel> buildWebProfileModels(List<WebSearchProfile> webSearchProfiles) {
        ObservableList<WebSearchProfileViewModel> viewModels = new ObservableArrayList<>();
        for (WebSearchProfile webSearchProfile : webSearchProfiles) {
            viewModels.add(new WebSearchProfileViewModel(webSearchProfile));
        }
        return viewModels;
    }

    @Override
    public void onError(Exception exception, int requestCode) {
        Toast.makeText(this, R.string.sync_error_web_profiles, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                onBackPressed();
                break;
            case R.id.action_accept:
                onAcceptClicked();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, handled or not.
        return true;
    }

    private void onAcceptClicked() {
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_confirm_sync)
                .setMessage(buildDeletionSummary())
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog, id) -> onConfirmSync(dialog, id))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    private void onConfirmSync(DialogInterface dialog, int id) {
        startSync();
    }

    private String buildDeletionSummary() {
        StringBuilder summary = new StringBuilder();
        List<SyncProfileViewModel> viewModels = new ArrayList<>();
        // Without an adapter, nothing is collected and the "none deleted" text is shown.
        if (adapter != null) {
            viewModels.addAll(adapter.getLocalProfiles());
            viewModels.addAll(adapter.getWebProfiles());
        }
        for (SyncProfileViewModel viewModel : viewModels) {
            if (viewModel.willBeDeleted()) {
                // Names are joined with a trailing separator, e.g. profiles "Home" and "Work" give
                // "Home, Work, " after the confirm text.
                summary.append(viewModel.getName() + ", ");
            }
        }
        int resId = summary.length() == 0 ? R.string.dialog_confirm_sync_none_deleted : R.string.dialog_confirm_sync;
        return getString(resId) + summary.toString();
    }

    private void startSync() {
        // Nothing happens if the fetch never succeeded, even though the confirmation dialog still
        // appears.
        if (adapter != null) {
            ProfileSync sync = new ProfileSync(this, this, adapter.getLocalProfiles(), adapter.getWebProfiles());
            sync.start();
        }
    }

    @Override
    public void onSyncComplete() {
        // The result is set before finishing so the caller receives RESULT_OK; the cache is
        // cleared so the synced profiles are read again.
        setResult(RESULT_OK);
        profileStore.clearCache();
        finish();
    }
}
