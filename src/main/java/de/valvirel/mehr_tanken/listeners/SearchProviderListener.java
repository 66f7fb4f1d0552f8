/*
 * Exposes a TutorialHelper and a TutorialSteps object through two getters.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken.utils.tutorial.TutorialHelper;
import de.valvirel.mehr_tanken.utils.tutorial.TutorialSteps;

public interface SearchProviderListener {
    TutorialHelper getSearchProvider();
    TutorialSteps getSearchHandler();
}
