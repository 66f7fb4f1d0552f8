/*
 * Copies the cached fuels into parallel name and id-string arrays in populate(). The shown name is
 * the car's fuel when it matches, otherwise the default fuel, and tapping the text view opens the
 * dialog. showDialog() rebuilds IdNamePair objects from those arrays, sorts them using the
 * preferred fuels, and on a tap passes the chosen pair to the listener and updates the text.
 * populate() must run before showDialog(), because showDialog reads uiNames.length and the arrays
 * are null until then.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.adapters.FuelSpinnerAdapter;
import de.valvirel.mehr_tanken.listeners.FuelSelectionListener;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.IdNamePairComparator;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick a single fuel from a dialog and shows the chosen fuel in a text view.
 */
public class FuelPicker extends AbstractTextField {

	private FuelSelectionListener listener;
	private Activity activity2;
	/**
	 * The list behind the open dialog; onFuelSelected indexes it with the tapped position, so it
	 * must keep the same order the adapter was given.
	 */
	private List<IdNamePair> fuelPairs;
	private String[] uiNames = null;
	private String[] idStrings = null;
	private Car car;
	/**
	 * Stays empty until populate() sets it from the car or the default fuel.
	 */
	private String selectedName = "";
	private String titleOverride = null;

	public FuelPicker( FuelSelectionListener listener, Activity a, TextView textView ) {
		super( a );
		this.listener = listener;
		this.textView = textView;
		this.activity2 = a;
	}

	public FuelPicker( FuelSelectionListener listener, Activity a, Car car, TextView textView ) {
		this( listener, a, textView );
		this.car = car;
	}

	public void setTitle( String title ) {
		titleOverride = title;
	}

	public void populate() {

		// This local shadows the field; the field is only filled in showDialog.
		List<IdNamePair> fuelPairs = ConfigCache.getFuels(activity2);
		int fpSize = fuelPairs.size( );
		uiNames = new String[ fpSize ];
		idStrings = new String[ fpSize ];

		for ( int i = 0; i < fpSize; i++ ) {

			IdNamePair pairs = fuelPairs.get( i );

			uiNames[ i ] = pairs.getUiName( );
			idStrings[ i ] = pairs.getIdAsString( );

			// The car's fuel is matched by comparing id strings. If several entries share the id,
			// the last one wins.
			if ( car != null && idStrings[ i ].equals( car.getFuel( ).getIdAsString( ) ) ) {
				selectedName = uiNames[ i ];
			}
		}

		// Without a car, or when the car's fuel is not in the cached list, the default fuel's name
		// is shown.
		if ( TextUtils.isEmpty( selectedName ) ) {
			selectedName = DefaultIds.getDefaultFuel(activity2).getUiName( );
		}

		updateText( );

		if ( this.textView != null ) {
			this.textView.setOnClickListener( view -> this.onClick( view ) );
		}

	}

	private void onClick( View v ) {
		showDialog( this.activity2 );
	}

	public void showDialog( Activity a ) {

		this.fuelPairs = new ArrayList<>( );

		for ( int i = 0; i < this.uiNames.length; i++ ) {
			IdNamePair idNamePair = new IdNamePair( );
			// Ids travel as strings in idStrings and are parsed back here, so each must be a valid
			// integer.
			idNamePair.setId( Integer.valueOf( this.idStrings[ i ] ) );
			idNamePair.setUiName( this.uiNames[ i ] );
			this.fuelPairs.add( idNamePair );
		}

		List<IdNamePair> topPairs = getDefaultFuels( );
		int selIndex = -1;
		// selIndex is one less than the number of preferred fuels found, for example 2 when
		// Diesel, E5 and E10 all exist; it stays -1 and no sorting happens when none are found.
		if ( topPairs != null && topPairs.size( ) > 0 ) {
			selIndex = topPairs.size( ) - 1;
			Collections.sort( fuelPairs, new IdNamePairComparator( topPairs ) );
		}

		AlertDialog.Builder builder = new AlertDialog.Builder( a );
		builder.setTitle( titleOverride == null ? a.getString( R.string.search_fuel_title ) : titleOverride );
		ListAdapter adapter = new FuelSpinnerAdapter( a, fuelPairs, selIndex );

		builder.setAdapter( adapter, ( di, i ) -> onFuelSelected( di, i ) );

		AlertDialog dialog = builder.create( );
		// The dialog is built but not shown when the activity is finishing.
		if ( a != null && !a.isFinishing( ) ) {
			dialog.show( );
		}

	}

	private void onFuelSelected(DialogInterface di, int i) {
		// The listener gets the pair from the sorted list before the shown text changes.
		this.listener.onFuelSelected( this.fuelPairs.get( i ) );

		this.selectedName = this.fuelPairs.get( i ).getUiName( );

		this.updateText( );
	}

	private void updateText() {
		if (this.textView != null) {
			this.textView.setText( this.selectedName );
		}
	}

	/**
	 * Uses the same exact-name matching and fixed Diesel, E5, E10 order as the fuel filter field.
	 */
	private List<IdNamePair> getDefaultFuels() {
		List<IdNamePair> fps = ConfigCache.getFuels( this.activity2 );
		IdNamePair diesel = null, e5 = null, e10 = null;

		for ( int i = 0; i < fps.size() && (diesel == null || e5 == null || e10 == null); i++ ) {
			IdNamePair fp = fps.get( i );
			if ( fp.getUiName( ).equals( "Diesel" ) ) {
				diesel = fp;
			} else if ( fp.getUiName( ).equals( "Super (E5)" ) ) {
				e5 = fp;
			} else if ( fp.getUiName( ).equals( "Super (E10)" ) ) {
				e10 = fp;
			}
		}

		List<IdNamePair> defaultFuels = new ArrayList<>();
		if ( diesel != null ) {
			defaultFuels.add( diesel );
		}
		if ( e5 != null ) {
			defaultFuels.add( e5 );
		}
		if ( e10 != null ) {
			defaultFuels.add( e10 );
		}
		return defaultFuels;
	}

}
