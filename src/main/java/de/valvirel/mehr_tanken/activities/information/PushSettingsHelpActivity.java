/*
 * Text screen for the price-alert help: supplies the price_alert_help string to TextViewActivity,
 * reports the settings section and returns a fixed ad-targeting string.
 */
package de.valvirel.mehr_tanken.activities.information;

import de.ralvatia.R;
import app.analytics.ScreenName;

public class PushSettingsHelpActivity extends TextViewActivity {

    @Override
    public ScreenName getSection() {
        return ScreenName.SETTINGS;
    }

    @Override
    int getHelpTextId() {
        return R.string.price_alert_help;
    }

    @Override
    public String getAdTargeting() {
        return "site:www.fuelapp.example Super, Diesel, Spritpreis, Auto, Benzin";
    }
}
