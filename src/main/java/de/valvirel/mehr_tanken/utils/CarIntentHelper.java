/*
 * Passes a Car between activities as Gson JSON in the "car" intent extra.
 */
package de.valvirel.mehr_tanken.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.activities.consumption_calculator.CarRefillActivity;
import de.valvirel.mehr_tanken.models.Car;

public class CarIntentHelper {

	private static final String TAG = "i";

	public static Car getCarFromIntent(Intent data) {
		Car car = null;
		if (data != null && data.hasExtra("car")) {
			String carString = data.getStringExtra("car");
			// The extra is removed after reading, so a second call on the same intent returns
			// null.
			data.removeExtra("car");
			Gson gson = new Gson();
			car = gson.fromJson(carString, Car.class);
			Logger.debug(TAG, "Car loaded: " + carString);
		}
		else {
			Logger.debug(TAG, "There ain't no car in them extras.");
		}
		return car;
	}

	public static void startCarRefill(Activity activity, Car car) {
		Intent intent = new Intent(activity, CarRefillActivity.class);
		Gson gson = new Gson();
		intent.putExtra("car", gson.toJson(car));
		intent.putExtra("new_refill", true);
		// The refill screen's result comes back to this activity's onActivityResult with request
		// code 14, and "new_refill" is set to true on each launch.
		activity.startActivityForResult(intent, 14);
	}
}
