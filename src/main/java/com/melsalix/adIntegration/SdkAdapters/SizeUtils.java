/*
 * Helpers that turn a width-x-height string into an AdSize and check that both dimensions are
 * positive.
 */
package com.melsalix.adIntegration.SdkAdapters;

import com.google.android.gms.ads.AdSize;

public class SizeUtils {
    public static AdSize parseSize(String sizeString) {
        if (sizeString == null) {
            return null;
        } else {
            // Example: "300x250" splits into two parts and gives a 300 by 250 size. "300" or
            // "3x2x1" returns null, and a non-numeric part makes parseInt throw
            // NumberFormatException.
            String[] sizes = sizeString.split("x");
            if (sizes.length != 2) {
                return null;
            }
            int width = Integer.parseInt(sizes[0]);
            int height = Integer.parseInt(sizes[1]);
            return new AdSize(width, height);
        }
    }

    public static boolean isNoZeroPixel(AdSize adSize) {
        return adSize.getWidth() > 0 && adSize.getHeight() > 0;
    }
}
