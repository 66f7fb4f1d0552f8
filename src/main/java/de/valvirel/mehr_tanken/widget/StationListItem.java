/*
 * Turns a Station into display strings for one list row. The constructor copies the name, distance
 * and address, then fills either the fuel fields or the charge-point fields according to the
 * station type. Only the first price or the first charge point is read, and the fields for the
 * other type stay null. getDateText later chooses between the relative fuel date and the formatted
 * absolute date, according to the stored price date scheme.
 */
package de.valvirel.mehr_tanken.widget;

import android.content.Context;

import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.AppSettings;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.models.e_station.FaultReport;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

class StationListItem {
	final StationType type;
	String priceDecimal;
	String priceWhole;
	String fuelName;
	String distance;
	String address;
	String name;
	String powerText;
	String plugsText;
	FaultReport faultReport;
	private String fuelDate;
	private String date;

	StationListItem(final Station item, StationType type) {
		this.type = type;
		name = item.getName();
		distance = item.getDistanceText();
		address = item.getFullAddress();
		switch (type) {
		case Fuel:
			loadFuelPrices(item);
			break;
		case Electric:
			loadChargePoints(item);
			break;
		}
	}

	private void loadFuelPrices(final Station item) {
		if (item != null && CollectionUtils.isNotEmpty(item.getPrices())) {
			StationFuel fuel = item.getPrices().get(0);
			if (fuel.price.length() > 0) {
				// Splits the price so that its last character becomes the decimal part. For
				// example, "1.459" gives a whole part of "1.45" and a decimal part of "9".
				priceWhole = fuel.price.substring(0, fuel.price.length() - 1);
				priceDecimal = fuel.price.substring(fuel.price.length() - 1);
			}
			fuelName = fuel.name;
			try {
				// The Joda pattern is borrowed from a SimpleDateFormat. If fuel.date cannot be
				// parsed, date becomes empty and fuelDate is never assigned.
				date = new DateTime(fuel.date).toString(new SimpleDateFormat("dd.MM HH:mm", Locale.GERMAN).toPattern());
				fuelDate = item.getFuelDate();
			} catch (IllegalArgumentException e) {
				date = "";
				e.printStackTrace();
			}
		}
	}

	private void loadChargePoints(final Station item) {
		if (item != null && CollectionUtils.isNotEmpty(item.getChargePoints())) {
			final ChargePoint chargePoint = item.getChargePoints().get(0);
			powerText = chargePoint.getPowerText();
			plugsText = chargePoint.getPlugsText();
			faultReport = item.getGoingElectricData().getFaultReport();
		}
	}

	CharSequence getDateText(Context context) {
		AppSettings prefs = new AppSettings(context);
		switch (prefs.getPriceDateScheme()) {
		case relative:
			return fuelDate;
		default:
			return date;
		}
	}

}
