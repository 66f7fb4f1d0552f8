/*
 * Shows a dialog with four single-digit pickers for editing a fuel price alert, stored as a
 * three-digit price text with a decimal point plus a separate fourth digit. setPriceAlert supplies
 * the starting texts, and onCreateDialog turns them into one integer and splits it across the
 * pickers. Each picker's text field moves focus to the next picker once a digit is typed. Accept
 * rebuilds the two price strings from the pickers, writes them into the alert and notifies the
 * listener stored by newInstance; cancel only dismisses.
 */
package de.valvirel.mehr_tanken.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.PriceAlertListener;
import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;

/**
 * Dialog fragment for changes price of fuel
 *
 */
public class FuelPriceDialogFragment extends DialogFragment {

    // Static fields
    private static PriceAlertListener priceListener;

    // Instance fields
    private PriceAlertFuel priceAlert;
    /**
     * Price text without its last digit, for example "1.50", while decimalText holds that last
     * digit, for example "9"; onCreateDialog strips any non-digits from both.
     */
    private String priceText;
    private String decimalText;

    /**
     * Defaults used when no alert has been set; they show as 1, 5, 0 and 9 in the pickers.
     */
    public FuelPriceDialogFragment() {
        priceText = "1.50";
        decimalText = "9";
    }

    /**
     * Create a new DialogFragment with a calling listener
     *
     * @param listener - The calling listener
     * @return a new {@link FuelPriceDialogFragment} instance
     */
    public static FuelPriceDialogFragment newInstance(PriceAlertListener listener) {
        // The listener goes into a static field, so every instance shares it and the latest
        // newInstance call replaces it, even for dialogs already open.
        FuelPriceDialogFragment fragment = new FuelPriceDialogFragment();

        // save the calling listener
        priceListener = listener;

        return fragment;
    }

    /**
     * Walks the group's children in order and returns the first EditText that is a direct child;
     * it returns null if there is none.
     */
    private static EditText findEditText(ViewGroup view) {
        EditText textView = null;

        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                findEditText((ViewGroup) child);
            } else if (child instanceof EditText) {
                textView = (EditText) child;
                break;
            }
        }

        return textView;
    }

    /**
     * @return the currently stored price alert
     */
    public PriceAlertFuel getPriceAlert() {
        return priceAlert;
    }

    /**
     * Sets the price alert edited by this dialog
     *
     * @param priceAlert - the price alert to edit
     */
    public void setPriceAlert(PriceAlertFuel priceAlert) {
        // Must run before the dialog is created, because onCreateDialog reads the copied texts;
        // priceAlert and its price must not be null.
        this.priceAlert = priceAlert;
        this.priceText = priceAlert.price.pushPrice;
        this.decimalText = priceAlert.price.pushPrice9;
    }

    /**
     * Builds the dialog from the stored texts. The pickers are filled from the lowest digit
     * upward, each step dividing the remaining value by ten.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final Dialog dialog = new Dialog(context);

        // Joins the digits of both texts into one integer, for example "1.50" and "9" become 1509;
        // text with no digits at all makes parseInt throw.
        final int price = Integer.parseInt(priceText.replaceAll("[\\D]", "") + decimalText.replaceAll("[\\D]", ""));

        dialog.setTitle(context.getResources().getString(R.string.edit_price));
        dialog.setContentView(R.layout.fuel_price_picker);

        // find the views and configure the fourth number picker
        final CustomNumberPicker firstDigit = (CustomNumberPicker) dialog.findViewById(R.id.numberPickerFirstDigit);
        final CustomNumberPickerSmall fourthDigit = (CustomNumberPickerSmall) dialog.findViewById(R.id.numberPickerFourtDigit);
        // Each picker holds one digit from 0 to 9 without wrapping, so scrolling stops at the ends
        // instead of jumping from 9 to 0; with 1509 this picker shows 1509 % 10 = 9.
        fourthDigit.setMaxValue(9);
        fourthDigit.setMinValue(0);
        fourthDigit.setValue(price % 10);
        fourthDigit.setWrapSelectorWheel(false);
        // Reaches the picker's inner text field so that typed digits can be handled.
        EditText edit = findEditText(fourthDigit);
        // Both change callbacks keep focus on this picker while its text is being edited;
        // afterTextChanged then moves focus on.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fourthDigit.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                fourthDigit.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // check if the string is empty and stop further execution
                if (s.toString().length() == 0) return;
                // Since the minimum is 0, any non-negative typed number is accepted, and focus
                // jumps to the first picker, closing the chain first, second, third, fourth,
                // first.
                Integer value = Integer.parseInt(s.toString());
                // check for the min value of the picker and set the focus to the next
                // number picker
                if (value >= fourthDigit.getMinValue()) {
                    fourthDigit.setValue(value);
                    firstDigit.requestFocus();
                }
            }
        });

        // find the views and configure the third number picker
        final int thirdDigitValue = (price / 10);
        final CustomNumberPicker thirdDigit = (CustomNumberPicker) dialog.findViewById(R.id.numberPickerThirdDigit);
        thirdDigit.setMaxValue(9);
        thirdDigit.setMinValue(0);
        // Continuing the example, 1509 / 10 = 150, so this picker shows 0.
        thirdDigit.setValue(thirdDigitValue % 10);
        thirdDigit.setWrapSelectorWheel(false);
        edit = findEditText(thirdDigit);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                thirdDigit.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                thirdDigit.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) return;
                Integer value = Integer.parseInt(s.toString());
                if (value >= thirdDigit.getMinValue()) {
                    thirdDigit.setValue(value);
                    // A digit typed into the third picker moves focus on to the fourth.
                    fourthDigit.requestFocus();
                }
            }
        });

        // find the views and configure the second number picker
        final int secondDigitValue = (thirdDigitValue / 10);
        final CustomNumberPicker secondDigit = (CustomNumberPicker) dialog.findViewById(R.id.numberPickerSecondDigit);
        secondDigit.setMaxValue(9);
        secondDigit.setMinValue(0);
        // Continuing the example, 150 / 10 = 15, so this picker shows 5.
        secondDigit.setValue(secondDigitValue % 10);
        secondDigit.setWrapSelectorWheel(false);
        edit = findEditText(secondDigit);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                secondDigit.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                secondDigit.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) return;
                Integer value = Integer.parseInt(s.toString());
                if (value >= secondDigit.getMinValue()) {
                    secondDigit.setValue(value);
                    thirdDigit.requestFocus();
                }
            }
        });

        // find the views and configure the first number picker
        final int firstDigitValue = (secondDigitValue / 10);
        // Finishing the example, 15 / 10 = 1 shows 1; because of the modulo steps, only the lowest
        // four digits of price ever appear.
        firstDigit.setMaxValue(9);
        firstDigit.setMinValue(0);
        firstDigit.setValue(firstDigitValue % 10);
        firstDigit.setWrapSelectorWheel(false);
        edit = findEditText(firstDigit);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                firstDigit.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                firstDigit.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) return;
                Integer value = Integer.parseInt(s.toString());
                if (value >= firstDigit.getMinValue()) {
                    firstDigit.setValue(value);
                    secondDigit.requestFocus();
                }
            }
        });

        // abort dialog button handling
        final Button cancelButton = (Button) dialog.findViewById(R.id.fuelPricePickerCancel);
        cancelButton.setText(context.getResources().getString(R.string.cancel));
        // Cancel closes the dialog without touching the alert or calling the listener.
        cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));

        // accept dialog button handling
        final Button acceptButton = (Button) dialog.findViewById(R.id.fuelPricePickerAccept);
        acceptButton.setText(context.getResources().getString(R.string.ok));
        // Accept reads all four pickers when clicked, so it takes the user's current choices
        // rather than the starting values.
        acceptButton.setOnClickListener(view -> savePrice(firstDigit, secondDigit, thirdDigit, fourthDigit, dialog, view));

        return dialog;
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Example: pickers 1, 5, 0 and 9 give price "1.50" and decimalDigit "9", the same shape as the
     * stored texts, so reopening the dialog shows the same digits again.
     */
    private void savePrice(CustomNumberPicker firstDigit, CustomNumberPicker secondDigit,
                           CustomNumberPicker thirdDigit, CustomNumberPickerSmall fourthDigit,
                           Dialog dialog, View view) {
        // get the fuel price from the number pickers and store it
        final String price = String.valueOf(firstDigit.getValue()) + "." +
                String.valueOf(secondDigit.getValue()) + String.valueOf(thirdDigit.getValue());
        final String decimalDigit = String.valueOf(fourthDigit.getValue());

        // without an alert (dialog recreated by the system) there is nothing to save
        if (priceAlert == null) {
            dialog.dismiss();
            return;
        }

        // save the edited price to the alert
        priceAlert.price.pushPrice = price;
        priceAlert.price.pushPrice9 = decimalDigit;

        // notify the source of this request
        priceListener.onPriceAlertChanged(priceAlert);

        // dismiss the dialog
        dialog.dismiss();
    }
}
