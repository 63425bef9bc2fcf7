/*
 * Maps size keys such as "300x600" to arrays of ad sizes, held in one static map that an instance
 * initializer fills when the class loads. Lookups of an unknown key fall back to the "smart"
 * entry.
 */
package com.melsalix.adIntegration.AdUnit;

import com.google.android.gms.ads.AdSize;

import java.util.HashMap;
import java.util.Set;

public final class BannerSizeMapper {

    /**
     * Several keys list more than one size, in a fixed order: "320x100" gives LARGE_BANNER then
     * BANNER, and "728x250" lists six sizes ending with SMART_BANNER.
     */
    private static final HashMap<String, AdSize[]> sizeMapping =
            new HashMap<String, AdSize[]>() {

                {
                    put("300x250", new AdSize[] {
                            AdSize.MEDIUM_RECTANGLE
                    });

                    put("300x600", new AdSize[] {
                            AdSize.MEDIUM_RECTANGLE,
                            new AdSize(300, 600)
                    });

                    put("320x50", new AdSize[] {
                            AdSize.BANNER
                    });

                    put("320x100", new AdSize[] {
                            AdSize.LARGE_BANNER,
                            AdSize.BANNER
                    });

                    put("468x60", new AdSize[] {
                            AdSize.FULL_BANNER
                    });

                    put("728x90", new AdSize[] {
                            AdSize.LEADERBOARD,
                    });

                    put(
                            "728x250", new AdSize[] {
                                    AdSize.LEADERBOARD,
                                    AdSize.FULL_BANNER,
                                    AdSize.LARGE_BANNER,
                                    AdSize.BANNER,
                                    AdSize.MEDIUM_RECTANGLE,
                                    AdSize.SMART_BANNER
                            }
                    );

                    put("smart", new AdSize[] {
                            AdSize.SMART_BANNER
                    });
                }
            };

    public static AdSize[] getAvailableSizes(String id) {
        // Example: "250x250" is not a key, so the result is the single-element SMART_BANNER array;
        // the stored array itself is returned, so writing into it changes the mapping.
        return (isSizeMapped(id)) ? sizeMapping.get(id) : sizeMapping.get("smart");
    }

    public static Set<String> getSizeKeys() {
        // This is the map's live key view, so removing a key from it removes that mapping.
        return sizeMapping.keySet();
    }

    private static boolean isSizeMapped(String id) {
        return sizeMapping.containsKey(id);
    }
}
