/*
 * Callback delivering a parsed list of city suggestions to its implementer.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken.models.CitySuggestion;

import java.util.List;

public interface CitySuggestionsListener {
    void onSuggestionsParsed(List<CitySuggestion> suggestions);
}
