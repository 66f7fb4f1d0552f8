/*
 * Keeps a list of profile entries, each a profile id paired with a location source, as one JSON
 * string under a single preference key in SearchPreferences. Callers read the whole list or delete
 * one entry. Removal reloads the list, drops the first entry matching both id and source, and
 * writes the shortened list back as JSON.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExternalProfileStore {
    
    private Context context;

    public ExternalProfileStore(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty list when the key has never been stored, so callers can iterate without a
     * presence check.
     */
    public List<ExternalProfileEntry> loadProfiles() {
        List<ExternalProfileEntry> externalProfileEntries = new ArrayList<>();

        SearchPreferences searchPreferences = SearchPreferences.getInstance();
        if (searchPreferences.hasPreference(context, PreferenceKey.EXTERNAL_PROFILE_IDS)) {
            String entryList = searchPreferences.getPreference(context, PreferenceKey.EXTERNAL_PROFILE_IDS);
            // Gson needs this type token to build a list of entries, because the element type of a
            // generic list is erased at runtime.
            Type type = new TypeToken<ArrayList<ExternalProfileEntry>>(){}.getType();
            externalProfileEntries = new Gson().fromJson(entryList, type);
        }

        return externalProfileEntries;
    }

    public void removeProfile(int id, LocationSource mode) {
        List<ExternalProfileEntry> externalProfileEntries = loadProfiles();

        for (ExternalProfileEntry profileEntry : externalProfileEntries) {
            if (profileEntry.profileId == id && profileEntry.searchMode == mode) {
                // Returning right after the remove stops the for-each loop from continuing over
                // the list it just changed; when no entry matches, nothing is written back.
                externalProfileEntries.remove(profileEntry);

                String serializedProfileEntries = new Gson().toJson(externalProfileEntries);
                SearchPreferences.getInstance().setPreference(context, PreferenceKey.EXTERNAL_PROFILE_IDS, serializedProfileEntries);
                return;
            }
        }
    }

    public class ExternalProfileEntry {
        public int profileId;
        LocationSource searchMode;
    }
}
