/*
 * Base fragment that inflates a layout chosen by the subclass, wraps it in a SearchProfileEditor
 * seeded with the subclass's default profile, and then lets the subclass wire its own views. Every
 * public query and update method forwards to that editor, so they may only be called after
 * onCreateView has run; before that resultsView is still null.
 */
package de.valvirel.mehr_tanken.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.views.SearchProfileEditor;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

public abstract class SearchProfileFragment extends AnalyticsFragment
{
    protected View rootView;
    protected SearchProfileEditor resultsView;

    protected abstract int getLayoutId();
    protected abstract void setupViews();
    public abstract SearchProfile getSearchProfile();
    protected abstract SearchProfile getDefaultProfile();
    /**
     * getContext() is null while the fragment is detached, so this lookup is only meaningful
     * between attach and detach.
     */
    protected ProfileManager getSettings() { return ProfileManager.getInstance(getContext()); }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the fragment receives no options-menu callbacks, so subclasses could not
        // add or handle action bar items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView must exist before initView, because SearchProfileEditor is built on it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Order matters: the editor is built from rootView and the default profile first, so
     * setupViews can already use resultsView.
     */
    private void initView()
    {
        SearchProfile profile = getDefaultProfile();
        resultsView = new SearchProfileEditor(getActivity(), rootView, profile);
        setupViews();
    }

    /**
     * Returns the editor's hasNameChanged result unchanged; the same plain forwarding applies to
     * the boolean methods below.
     */
    public boolean isSearchRunning()
    {
        return resultsView.hasNameChanged();
    }

    public boolean isFilterActive()
    {
        return resultsView.hasPowerSourceChanged();
    }

    public boolean isRefreshing()
    {
        return resultsView.hasChanges();
    }

    public boolean hasResults()
    {
        return resultsView.isUserScrolled();
    }

    public boolean isEmpty()
    {
        return resultsView.isChanged();
    }

    public void hideResults()
    {
        resultsView.setUserScrolled(false);
    }

    public SearchProfileEditor getResultsView()
    {
        return resultsView;
    }

    /**
     * Runs the editor's own change check; any result it produces is discarded here.
     */
    public void updateResults()
    {
        resultsView.hasChangesCheck();
    }
}
