/*
 * Loads city suggestions asynchronously with CitySuggestionLoader. It checks the first entry's
 * name and coordinates, and that the resident counts never rise along the list.
 */
package de.valvirel.mehr_tanken.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.valvirel.mehr_tanken.models.CitySuggestion;

@RunWith(RobolectricTestRunner.class)
public class CitySuggestionLoaderTest {

    @Test
    public void citiesComeFromTheAssetLargestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the result, since the local variables a lambda
        // captures must be effectively final.
        final List<?>[] result = new List<?>[1];
        new CitySuggestionLoader().loadSuggestions(context, suggestions -> result[0] = suggestions);
        // Runs the main looper until the callback fires or about 30 seconds pass. The
        // assertNotNull then catches a timeout.
        waitFor(() -> result[0] != null);
        assertNotNull(result[0]);
        CitySuggestion first = (CitySuggestion) result[0].get(0);
        assertEquals("Berlin", first.getName());
        assertEquals("52.52,13.405", first.getCoordinates());
        // Starts at Integer.MAX_VALUE so the first entry always passes. Each following entry must
        // be no larger than the one before, and equal counts are allowed.
        int previous = Integer.MAX_VALUE;
        for (Object o : result[0]) {
            int residents = ((CitySuggestion) o).getAmountResidents();
            assertEquals(true, residents <= previous);
            previous = residents;
        }
    }
}
