/*
 * Fills a chart marker with the entry's price, split off a trailing digit, and a time rounded up
 * to the full hour.
 */
package de.valvirel.mehr_tanken.activities.recommendation;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.d.i;
import com.github.mikephil.charting.f.c_2;
import com.github.mikephil.charting.j.e;

import de.ralvatia.mehr_tanken_paid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChartMarkerView extends h {

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // Java runs the field initializers below after the super constructor and before this line,
        // so priceView is already assigned; gravity 1 is Gravity.CENTER_HORIZONTAL.
        priceView.setGravity(1);
    }

    private TextView priceView = (TextView) findViewById(R.id.chartMarkerPrice);
    private TextView decimalView = (TextView) findViewById(R.id.chartMarkerPrice9);
    private TextView timeView = (TextView) findViewById(R.id.chartMarkerTime);

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void a(i e, c_2 highlight) {

        String entryString = Float.toString(e.b());
        String priceString = "";
        String decimalString = "";

        // A value such as 1.459 gives "1.459", which splits into "1.45" and "9", while "1.45" has
        // four characters and goes entirely into priceView with an empty decimal part.
        if (entryString.length() <= 4) {
            priceString = entryString.substring(0, entryString.length());
        } else {
            priceString = entryString.substring(0, entryString.length() - 1);
            decimalString = entryString.substring(entryString.length() - 1, entryString.length());
        }

        // The value from i() is used as epoch milliseconds, and the formatters read it in the
        // default time zone.
        Date date = new Date((long) e.i());

        int availableHour = Integer.parseInt(new SimpleDateFormat("HH", Locale.GERMAN).format(date));
        int availableMinute = Integer.parseInt(new SimpleDateFormat("mm", Locale.GERMAN).format(date));

        // Any time past the full hour is rounded up: 14:20 becomes 15:00, while 14:00 stays 14:00.
        if (availableMinute != 0) {
            availableHour += 1;
            availableMinute = 0;
        }

        String timeString = String.format(Locale.GERMAN, "%02d:%02d", availableHour, availableMinute);

        priceView.setText(priceString);
        decimalView.setText(decimalString);
        timeView.setText(String.format(getResources().getString(R.string.time), timeString));

        super.a(e, highlight);
    }

    @Override
    public e getOffset() {
        return new e(-(getWidth() / 2), -999);
    }
}
