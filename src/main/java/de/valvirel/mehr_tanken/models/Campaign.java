/*
 * Gson model of a campaign whose colors arrive as hex strings and whose images are decoded only
 * when first requested. The first image supplies the list bitmap and the second the claim bitmap,
 * and each is cached in its own field.
 */
package de.valvirel.mehr_tanken.models;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class Campaign extends Observable {

    @SerializedName("id")
    public int id = -1;
    @SerializedName("claim")
    public String claim = "";
    @SerializedName("url")
    public String url = "";
    @SerializedName("images")
    private List<Image> images = new ArrayList<>();
    private Bitmap listBitmap = null;
    private Bitmap claimBitmap = null;

    @SerializedName("backgroundColor")
    private String backgroundColor = "#FFFFFF";

    @SerializedName("foregroundColor")
    private String foregroundColor = "#000000";

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse. The default
     * "#FFFFFF" parses to opaque white.
     */
    public int getBackgroundColor() {
        return Color.parseColor(backgroundColor);
    }

    public Bitmap getClaimBitmap() {
        // Needs at least two images; with fewer it returns null and checks again on the next call.
        // A null from decoding also leaves the cache empty, so the decode is retried.
        if (claimBitmap == null && images.size() > 1) {
            claimBitmap = images.get(1).getBitmap();
        }

        return claimBitmap;
    }

    public int getForegroundColor() {
        return Color.parseColor(foregroundColor);
    }

    public Bitmap getListBitmap() {
        if (listBitmap == null && images.size() > 0) {
            listBitmap = images.get(0).getBitmap();
        }

        return listBitmap;
    }

    public boolean hasClaimBitmap() {
        return getClaimBitmap() != null;
    }

    public boolean hasListBitmap() {
        return getListBitmap() != null;
    }
}
