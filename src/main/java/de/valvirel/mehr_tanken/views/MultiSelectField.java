/*
 * Base for a field that shows the checked items of an id/name list as a one-line summary and edits
 * them in a checkbox dialog. The constructor finds its views and title through the subclass hooks,
 * reads the stored ids with readSelection, and then populate() fills the parallel labels,
 * idStrings and selected arrays and binds the holder's click. On confirm, the checked state is
 * read back from the adapter, selectedIds and selected are rebuilt, the summary is refreshed and
 * the ids go to saveSelection. Because the hooks run inside the base constructor, they see the
 * subclass's fields before its own constructor assigns them.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.adapters.CheckboxListAdapter;
import de.valvirel.mehr_tanken.models.CheckboxListDataModel;
import de.valvirel.mehr_tanken.utils.SimpleTextWatcher;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class MultiSelectField extends AbstractTextField {
  private final String titleText;
  private final View holder;
  protected String[] idStrings = null;
  private final boolean allSelected;
  /**
   * Parallel to labels and idStrings: index i describes the same item in all three.
   */
  boolean[] selected = new boolean[0];
  String[] labels = null;
  private final boolean allowAll;
  private CheckboxListAdapter adapter = null;
  /**
   * Replaced in the constructor by whatever readSelection returns.
   */
  private List<Integer> selectedIds = Collections.singletonList(0);
  private String filterText = "";
  private final TextView summaryView;

  protected abstract int getHolderId();

  protected abstract int getSelectedViewId();

  protected abstract int getTitleResId();

  protected abstract List<? extends IdNamePair> loadItems();

  protected abstract void saveSelection(List<Integer> selection);

  protected abstract List<Integer> readSelection(SearchProfile searchProfile);

  /**
   * Passed straight to the adapter; null when the subclass offers no filter options.
   */
  protected List<? extends IdNamePair> getFilterOptions() {
    return null;
  }

  protected boolean hasFilterPanel() {
    return false;
  }

  protected boolean showsHeader() {
    return false;
  }


  MultiSelectField(Activity activity, View parent, SearchProfile searchProfile, boolean allowAll) {
    super(activity);

    this.summaryView = (TextView) parent.findViewById( getSelectedViewId() );
    this.holder = parent.findViewById( getHolderId() );
    this.titleText = activity.getString( getTitleResId() );
    this.selectedIds = readSelection(searchProfile);

    this.allowAll = allowAll;
    // With allowAll, an empty stored selection means every item starts checked.
    this.allSelected = allowAll && (selectedIds.isEmpty() || selectedIds.get( 0 ).equals( activity.getString( R.string.all ) ));

    populate( );
  }

  private void populate() {
    List<? extends IdNamePair> items = loadItems();

    labels = new String[items.size( )];
    idStrings = new String[items.size( )];
    selected = new boolean[ items.size() ];

    for (int i = 0; i < items.size(); i++) {
      IdNamePair pairs = items.get(i);
      labels[i] = pairs.getUiName();
      idStrings[i] = Integer.toString(pairs.getId());
      // An item is checked when all are selected or its id is among the stored ids; for example,
      // stored ids [3, 7] over items with ids 1, 3, 7 give false, true, true.
      selected[ i ] = allSelected || CollectionUtils.containsItem(selectedIds, Integer.parseInt(idStrings[i]));
    }

    updateSummary();

    bindClick(this.holder);
  }

  private void bindClick(View v) {
    // The holder view must exist in the parent passed to the constructor.
    v.setOnClickListener( view -> onHolderClick( view ) );
  }

  private void onHolderClick( View v ) {
    showDialog();
  }

  private void showDialog() {
    AlertDialog.Builder b = new AlertDialog.Builder(activity);
    b.setTitle(titleText);

    LayoutInflater inflater = ( LayoutInflater ) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final ViewGroup viewGroup = ( ViewGroup ) inflater.inflate(R.layout.spinner_filterable, null, false);
    final RecyclerView rv = (RecyclerView) viewGroup.findViewById(R.id.recyclerView);
    final ViewGroup filterPanel = (ViewGroup) viewGroup.findViewById(R.id.filter_panel);

    final TextView textView = (TextView) viewGroup.findViewById( R.id.searchBox );
    textView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Reads the adapter field at typing time; it is assigned below before the dialog is shown.
        adapter.filter(s.toString());
      }
    });
    filterPanel.setVisibility(!hasFilterPanel() ? View.GONE : View.VISIBLE);

    // A new adapter is built each time the dialog opens, from the current selected array, so
    // unconfirmed changes are dropped.
    adapter = createAdapter();
    if (showsHeader()) {
      adapter.setHeaderLayout(R.layout.spinner_payment_header);
    }
    rv.setAdapter(adapter);

    b.setView(viewGroup);
    b.setPositiveButton(activity.getResources().getString(R.string.positive_button_brands), (dialogInterface, which) -> onConfirm( ));

    AlertDialog dialog = b.create();
    if (activity != null && !activity.isFinishing()) {
      dialog.show( );
    }
  }

  private void onConfirm() {
    try {

            /* read the checked state of every item and collect the selected ids */
      List<CheckboxListDataModel> models = adapter.getAllModels();
      selectedIds = new ArrayList<>( );
      for ( int m = 0; m < models.size(); m++ ) {
        // The adapter hands its models back in id order, not in the order of the items.
        int i = Arrays.asList( idStrings ).indexOf( Long.toString( models.get( m ).getLongId() ) );
        selected[ i ] = models.get( m ).isSelected();
        int id = Integer.parseInt(idStrings[i]);
        // Only positive ids are saved; an item with id 0 or less can stay checked without being
        // added.
        if ( selected[ i ] && id > 0 ) {
          selectedIds.add( id );
        }
      }
      // When the field is not required and nothing is checked, the first item is checked and saved
      // instead; for example, unchecking everything over ids 5, 8 saves [5].
      if ( !isRequired() && selectedIds.size() == 0  && idStrings.length > 0 ) {
        selectedIds.add(Integer.parseInt(idStrings[0]));
        selected[0] = true;
      }

      updateSummary();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Called outside the try block, so the listener gets selectedIds even when reading the models
    // threw.
    saveSelection(selectedIds);
  }

  protected CheckboxListAdapter createAdapter() {
    final CheckboxListAdapter adapter = new CheckboxListAdapter(activity, labels, selected, idStrings, allowAll, getFilterOptions());
    adapter.setAllowEmptySelection(isRequired());
    return adapter;
  }

  /**
   * A non-empty filter text is shown in place of the list of checked labels.
   */
  void setFilter(String text) {
    filterText = text;
    updateSummary();
  }

  private void updateSummary() {
    StringBuilder summary = new StringBuilder(filterText);
    if ( TextUtils.isEmpty( summary.toString( ) ) ) {
      // With allowAll and the first item checked, only its label is shown. This indexes
      // selected[0], so the item list must not be empty.
      if ( selected[ 0 ] && allowAll ) {
        summary = new StringBuilder(labels[ 0 ]);
      } else {
        for ( int i = 0; i < selected.length; i++ ) {
          if ( selected[ i ] ) {
            summary.append( ", " ).append( labels[ i ] );
          }
        }
        // Every label is prefixed with ", " and the first separator is then removed; for example,
        // labels A, B, C with only B and C checked give "B, C".
        summary = new StringBuilder(summary.toString().replaceFirst(", ", ""));
      }

      // When nothing is checked, the localized "none" text is shown.
      if (TextUtils.isEmpty(summary.toString())) {
        summary = new StringBuilder(activity.getString( R.string.none ));
      }
    }
    summaryView.setText( summary.toString());
  }

  /**
   * Base fields are not required, so confirming an empty selection falls back to the first item.
   */
  boolean isRequired() {
    return false;
  }
}
