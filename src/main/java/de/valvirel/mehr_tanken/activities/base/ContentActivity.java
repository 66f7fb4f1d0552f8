/*
 * Applies the stored theme through ThemeHelper before every setContentView variant, unless a
 * subclass returns false from usesTheme, and then lets BaseActivity set the layout and load its
 * ad.
 */
package de.valvirel.mehr_tanken.activities.base;

import android.view.View;
import android.view.ViewGroup;

import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

public abstract class ContentActivity extends BaseActivity {

    protected boolean usesTheme() {
        return true;
    }

    @Override
    public void setContentView(int layoutResId) {
        // The theme is applied before the layout is inflated so that its views pick it up.
        if(usesTheme()) {
            ThemeHelper.applyThemeId(this);
        }
        super.setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        if(usesTheme()) {
            ThemeHelper.applyThemeId(this);
        }
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if(usesTheme()) {
            ThemeHelper.applyThemeId(this);
        }
        super.setContentView(view, layoutParams);
    }

}
