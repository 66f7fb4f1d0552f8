package de.valvirel.mehr_tanken_common.storage;

import android.content.Context;
import android.text.format.DateFormat;

import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.options.DateMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateFormatter {

	/**
	 * Format a timestamp depending on user preference (relative age or actual
	 * time and date).
	 *
	 * @param timestamp
	 *            Unix timestamp in milliseconds
	 * @param defaultValue
	 *            Text to use if timestamp is empty, not positive or relative
	 *            dates are preferred
	 *
	 * @return The time/date passed in <var>timestamp</var> as a readable string
	 */
	public static String formatTimestamp(Context context, String timestamp, String defaultValue) {
		String result = defaultValue;
		// A null or empty timestamp returns defaultValue. Non-numeric text throws
		// NumberFormatException from Long.parseLong.
		if (timestamp != null && timestamp.isEmpty() == false) {
			long parsedMillis = Long.parseLong(timestamp);
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(parsedMillis);
			DateMode priceDateMode = getDateMode(context);
			// The exact date is used only for positive millis outside relative mode. In all other
			// cases defaultValue is kept.
			if (parsedMillis > 0L && priceDateMode != DateMode.relative) {
				result = DateFormat.format("dd.MM kk:mm", cal).toString();
			}
		}
		return result;
	}

	private static DateMode getDateMode(Context context) {
		AppSettings appSettings = new AppSettings(context);
		return appSettings.getPriceDateScheme();
	}

	/**
	 * Convenience method for formatting a date string as dd.MM.yyyy
	 *
	 * @param timeAndDate
	 *            date string parsable by DateTime
	 * @return the formatted date, or the input if it cannot be parsed
	 */
	public static String formatDate(String timeAndDate) {
		return formatDate(timeAndDate, "dd.MM.yyyy");
	}

	public static String formatDate(String timeAndDate, String pattern) {
		try {
			// Any parse or format failure returns the input unchanged.
			DateTime datetime = new DateTime(timeAndDate);
			return new SimpleDateFormat(pattern, Locale.GERMAN).format(datetime.toDate());
		} catch (Exception e) {
			return timeAndDate;
		}
	}

	public static boolean isParsable(String timeAndDate) {
		try {
			DateTime datetime = new DateTime(timeAndDate);
			// True whenever Joda accepts the string; any exception means false.
			return datetime.toDate() != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static String formatFuelDate(Context context, StationFuel fuel) {
		// relativeDate is the fallback text, so relative mode shows it instead of a date.
		return formatTimestamp(context, fuel.getTimestamp(), fuel.relativeDate);
	}
}
