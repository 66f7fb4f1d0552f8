/*
 * Callbacks for a new profile with a pushable flag, and for invalidation.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.options.DrawerItem;

public interface ProfileListener {
    void onProfileChanged(DrawerItem newProfile, boolean isPushable);
    void onInvalidated();
}
