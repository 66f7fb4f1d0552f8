/*
 * Callback with the new active state and an Android Context.
 */
package de.valvirel.mehr_tanken.listeners;

import android.content.Context;

public interface ToggleListener {
    void onToggled(boolean isActive, Context context);
}
