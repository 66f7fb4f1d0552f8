/*
 * Turns a container view into a spinner-like field. bind() wires the click handler, the title and
 * the initial text. A click opens a single-choice AlertDialog built from getOptions(). Picking an
 * item updates the shown text, the optional color and selectedIndex, reports the index through
 * onValueSelected and closes the dialog. Subclasses supply the layout ids, title, options and
 * selection callback.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;

/**
 * Spinner-like field that shows its choices in a single-choice dialog and can
 * color the text of the chosen item.
 */
public abstract class ChoiceSpinnerView extends AbstractTextField {

	private View container;
	private AlertDialog dialog;

	/**
	 * Index that is checked when the dialog is first built; it is read only at creation, so
	 * setting it after the first click does not move the check mark.
	 */
	private int selectedIndex = 0;

	protected ChoiceSpinnerView(Activity activity, View parentView) {
		super(activity);
		container = parentView.findViewById(getViewId());
		textView = (TextView) container.findViewById(getSelectionViewId());
	}

	protected void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	public void bind() {
		container.setOnClickListener(view -> onContainerClick(view));
		TextViewHelper.setTextById(container, R.id.spinner_title, activity.getString(getTitleResId()));
		// With no default text, index 0 is reported and the first option is shown, so getOptions()
		// must not be empty here.
		if (TextUtils.isEmpty(getDefaultText())) {
			onValueSelected(0);
			textView.setText(getOptions()[0]);
		} else {
			textView.setText(getDefaultText());
		}
	}

	private void onContainerClick(View view) {
		showDialog();
	}

	private void showDialog() {
		// The dialog and its option array are built once and then reused, so options that change
		// later are not picked up.
		if (dialog == null) {
			createDialog();
		}
		if (activity != null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getTitleResId());
		final String[] options = getOptions();
		builder.setSingleChoiceItems(options, selectedIndex, (dialogInterface, i) -> onItemSelected(options, dialogInterface, i));
		dialog = builder.create();
	}

	private void onItemSelected(String[] options, DialogInterface dialogInterface, int i) {
		textView.setText(options[i]);
		int color = getItemColor(i);
		// -1 means keep the current color; because -1 is also the int for opaque white, an
		// override cannot request that color.
		if (color != -1) {
			textView.setTextColor(color);
		}
		selectedIndex = i;
		onValueSelected(i);
		dialogInterface.dismiss();
	}

	public Context getAppContext() {
		return activity.getApplicationContext();
	}

	// GETTERS

	protected int getSelectionViewId() {
		return R.id.spinner_selection;
	}

	protected int getItemColor(int i) {
		return -1;
	}

	// ABSTRACT METHODS TO IMPLEMENT
	protected abstract void onValueSelected(Integer value);

	protected abstract int getTitleResId();

	protected abstract String[] getOptions();

	protected abstract int getViewId();

	// OVERRIDABLE PROPERTIES

	protected String getDefaultText() {
		return "";
	}
}
