/*
 * Loads city suggestions from a bundled JSON asset on a background task and keeps the parsed list
 * in the loader. Any call while the cached list is null or empty starts a CitySuggestionTask, and
 * other calls hand the cached list to the listener at once. When the task finishes it notifies the
 * caller's listener, then stores the list through the loader's own onSuggestionsParsed.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.os.AsyncTask;

import de.valvirel.mehr_tanken.listeners.CitySuggestionsListener;
import de.valvirel.mehr_tanken.models.CitySuggestion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class CitySuggestionLoader implements CitySuggestionsListener {

	@SuppressWarnings("unused")
	private static final String TAG = "f";

	private List<CitySuggestion> suggestions;

	public void loadSuggestions(Context context, CitySuggestionsListener listener) {
		// Calls made while a task is still running also see an empty cache and start another task.
		if (suggestions == null || suggestions.size() == 0)
			new CitySuggestionTask(context, listener).execute();
		else {
			listener.onSuggestionsParsed(suggestions);
		}
	}

	@Override
	public void onSuggestionsParsed(List<CitySuggestion> suggestions) {
		this.suggestions = suggestions;
	}

	private class CitySuggestionTask extends AsyncTask<Void, Void, List<CitySuggestion>> {
		
		private Context context;		
		private CitySuggestionsListener listener;
		
		public CitySuggestionTask(Context context, CitySuggestionsListener listener) {
			this.context = context;			
			this.listener = listener;
		}
		
		// Load a list of cities from the json file in the assets-dir, sorted by residents in descending order.
		@Override
		protected List<CitySuggestion> doInBackground(Void... params) {
			List<CitySuggestion> cities = new ArrayList<>();
			try {
				InputStream is = context.getAssets().open("german_cities.json");
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				String json = new String(buffer, "UTF-8");
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONArray cityArray = array.getJSONArray(i);
					// Each entry is an array with the name at index 0 and the resident count at 1;
					// the doubles at 2 and 3 are joined with a comma into the coordinates string.
					CitySuggestion city = new CitySuggestion(cityArray.getString(0), cityArray.getInt(1));
					city.setCoordinates(String.valueOf(cityArray.getDouble(2)) + "," + String.valueOf(cityArray.getDouble(3)));
					cities.add(city);
				}
				Collections.sort(cities, (city1, city2) -> compareByResidents(city1, city2));
			}
			catch (Exception e) {
			}
			catch (OutOfMemoryError e) {
				Logger.info("CitySuggestionOOM", e.getMessage());
				
			}
			// After a parse error the list holds the entries read so far, unsorted, because the
			// sort comes after the loop. An empty list is delivered too and leaves the cache
			// empty, so the next load runs the task again.
			return cities;		
		}

		/**
		 * Compares b to a, so larger populations come first: residents 500 and 2000 sort as 2000,
		 * then 500.
		 */
		private static int compareByResidents(CitySuggestion a, CitySuggestion b) {
			Integer first = Integer.valueOf(b.getAmountResidents());
			Integer second = Integer.valueOf(a.getAmountResidents());

			return first.compareTo(second);
		}
		
		@Override
		protected void onPostExecute(List<CitySuggestion> citySuggestions) {
			deliverResult(citySuggestions);
		}

		protected void deliverResult(List<CitySuggestion> citySuggestions) {			
			super.onPostExecute(citySuggestions);
			if (listener != null && citySuggestions != null) {
				listener.onSuggestionsParsed(citySuggestions);
				onSuggestionsParsed(citySuggestions);
			}
		}
		
	}	
	
}
