// Stand-in for the survey SDK's logo loader (de.drabelix.sdk, not served): downloads the image at the given URL
// and shows it in the view (the view keeps its content if the load fails).
package de.drabelix.sdk.core.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.drabelix.sdk.util.Log;

public class LogoLoadTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = LogoLoadTask.class.getCanonicalName();

    private final ImageView imageView;
    private final Context context;

    public LogoLoadTask(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.debug(TAG, "Logo not loaded: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
