package de.valvirel.mehr_tanken.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;

/**
 * Start command (see README): runs the app from its launcher under Robolectric against the backend
 * replacement, with the device at -Dlat/-Dlon (default Berlin-Mitte) and the location permission granted;
 * prints the "Umkreissuche" tab's stations with their distances, then searches by zip code 10117 on the
 * main screen, prints the texts on screen and writes target/main-screen.png. Not a test: run it with
 * mvn -B test -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        BackendTestSupport.useBackend();
        PositionSearchTest.setPosition(Double.parseDouble(System.getProperty("lat", "52.52")),
                Double.parseDouble(System.getProperty("lon", "13.405")));
        MainActivity activity = MainActivityTest.startApp();
        System.out.println("Umkreissuche:");
        RecyclerView nearby = activity.getCurrentFragment().getView().findViewById(R.id.searchResultList);
        for (String row : PositionSearchTest.rows(nearby)) {
            System.out.println("  " + row);
        }
        MainActivityTest.searchByZip(activity, System.getProperty("zip", "10117"));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
