package de.valvirel.mehr_tanken.activities.base;

import app.ads.AdConfig;
import app.ads.AdConfigs;
import app.analytics.ScreenName;
import base.BaseActivity;

/**
 * Base of the older version's screens: the main version's BaseActivity (up navigation, page view,
 * banner), the screen named by getSection and its ad keywords by getAdTargeting.
 */
public abstract class ThemeActivity extends BaseActivity {

    public abstract ScreenName getSection();

    public abstract String getAdTargeting();

    @Override
    public ScreenName getScreen() {
        // The page view reports whatever screen each subclass names in getSection.
        return getSection();
    }

    /** The banner's ad config; a screen that returns null shows no banner. */
    protected AdConfig getAdConfig() {
        return AdConfigs.Companion.defaultConfig();
    }

    @Override
    public boolean showAds() {
        // A subclass that returns a null config turns the banner off here.
        return getAdConfig() != null;
    }
}
