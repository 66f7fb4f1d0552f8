/*
 * Image received as base64 text with id, MIME type, size and service id; getBitmap decodes the
 * text into an Android bitmap on first use and caches it.
 */
package de.valvirel.mehr_tanken.models;

import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

public class Image extends BaseObservable {
    public int id;
    public String data;
    @SerializedName("mime_type") public String mimeType;
    public int size;
    @SerializedName("service_id") public String serviceId;

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        if (bitmap == null) {
            // Flag 0 is Base64.DEFAULT; malformed base64 throws IllegalArgumentException, and
            // bytes BitmapFactory cannot decode yield null, which leaves the cache empty so the
            // decode repeats on the next call.
            byte[] decodedBytes = Base64.decode(data, 0);
            bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }

        return bitmap;
    }
}
