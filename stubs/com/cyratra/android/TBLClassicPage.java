// Stand-in for the Taboola SDK's TBLClassicPage (not served): builds units for one page.
package com.cyratra.android;

import android.content.Context;

import com.cyratra.android.listeners.TBLClassicListener;

public class TBLClassicPage {
    private final String pageUrl;
    private final String pageType;

    TBLClassicPage(String pageUrl, String pageType) {
        this.pageUrl = pageUrl;
        this.pageType = pageType;
    }

    public TBLClassicUnit build(Context context, String placementName, String mode, int placementType,
                                TBLClassicListener listener) {
        return new TBLClassicUnit(context, listener);
    }
}
