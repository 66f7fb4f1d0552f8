/*
 * Copies a Station by writing it into a pooled Android Parcel and reading it back through
 * Station.CREATOR.
 */
package de.valvirel.mehr_tanken.utils;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.valvirel.mehr_tanken_common.models.Station;

public class StationCloner {

	private static Gson gson = new GsonBuilder().create();

	public static Station copyStation(Station original) {
		Parcel parcel = Parcel.obtain();
		original.writeToParcel(parcel, 0);
		// Rewinding to position 0 is required, or createFromParcel would start reading after the
		// written data.
		parcel.setDataPosition(0);
		Station copy = Station.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
