/*
 * Sets up a screen whose only content is one text resource chosen by the subclass, with the home
 * button acting as back.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;

/**
 * Shows one help text from the resources, given by the subclass.
 */
public abstract class HelpTextActivity extends ContentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or the help_text lookup finds nothing.
        setContentView(R.layout.help_text);
        ((TextView) findViewById(R.id.help_text)).setText(getText(getHelpTextResId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // True is returned for every item, handled or not.
        return true;
    }

    /**
     * Package-private, so only subclasses in this package can supply the text's resource id.
     */
    abstract int getHelpTextResId();
}
