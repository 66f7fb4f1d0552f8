/*
 * Advertising campaign read from JSON with an id, claim text, link URL, images and two color
 * strings. Colors are parsed into Android color ints on every call. The first image becomes the
 * list bitmap and the second the claim bitmap, each decoded on first request and then cached in a
 * field Gson does not fill.
 */
package de.valvirel.mehr_tanken.models;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class Campaign extends Observable {
    @SerializedName("id") public int id = -1;
    @SerializedName("claim") public String claim = "";
    @SerializedName("url") public String url = "";

    @SerializedName("images") private List<Image> images = new ArrayList<>();
    private Bitmap listBitmap = null;
    private Bitmap claimBitmap = null;

    @SerializedName("backgroundColor") private String backgroundColor = "#FFFFFF";
    @SerializedName("foregroundColor") private String foregroundColor = "#000000";

    public int getBackgroundColor() {
        // Color.parseColor throws IllegalArgumentException for a malformed string; the defaults
        // are white background and black foreground.
        return Color.parseColor(backgroundColor);
    }

    public int getForegroundColor() {
        return Color.parseColor(foregroundColor);
    }

    public Bitmap getListBitmap() {
        // Needs at least one image; decodes image 0 once and caches it, but a null decode result
        // stays null and is retried next call.
        if (listBitmap == null && images.size() > 0) {
            listBitmap = images.get(0).getBitmap();
        }

        return listBitmap;
    }

    public Bitmap getClaimBitmap() {
        // Needs at least two images, since image 1 is used for the claim.
        if (claimBitmap == null && images.size() > 1) {
            claimBitmap = images.get(1).getBitmap();
        }

        return claimBitmap;
    }

    public boolean hasListBitmap() {
        // Goes through the getter, so asking triggers the decode.
        return getListBitmap() != null;
    }

    public boolean hasClaimBitmap() {
        return getClaimBitmap() != null;
    }
}
