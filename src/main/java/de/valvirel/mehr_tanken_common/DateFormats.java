/*
 * Holds one shared German-locale formatter that writes dates as day.month.year.
 */
package de.valvirel.mehr_tanken_common;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

	public static final transient SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
}
