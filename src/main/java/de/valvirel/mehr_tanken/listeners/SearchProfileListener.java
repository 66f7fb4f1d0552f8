/*
 * Single callback that receives the selected SearchProfile.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.SearchProfile;

public interface SearchProfileListener {
    void onProfileSelected(SearchProfile selectedProfile);
}
