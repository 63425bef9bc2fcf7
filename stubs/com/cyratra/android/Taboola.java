// Stand-in for the Taboola SDK's entry point (renamed package, not served): hands out classic pages.
package com.cyratra.android;

public final class Taboola {
    private Taboola() {
    }

    /** A page of classic (widget) units for the given content URL and page type. */
    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage(pageUrl, pageType);
    }
}
