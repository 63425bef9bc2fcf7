/*
 * Ad formats for a session; toString gives the lowercase label, e.g. INTERSTITIAL gives
 * "interstitial".
 */
package com.melsalix.adIntegration.ReportingSession;

public enum SessionAdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded");

    private final String text;

    SessionAdType(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
