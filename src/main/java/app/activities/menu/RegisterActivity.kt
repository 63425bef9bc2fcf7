/*
 * Shows the mobile/register page through the WebViewActivity base. It reports the register screen
 * as its navigation item and uses the same ad keywords as the menu.
 */
package app.activities.menu

import androidx.compose.runtime.internal.StabilityInferred

import app.activities.information.WebViewActivity

import app.analytics.ScreenName

@StabilityInferred(parameters = 0)
class RegisterActivity : WebViewActivity() {
    public override fun getPath(): String {
        return "mobile/register"
    }

    override fun adContentUrl(): String {
        return "site:www.fuel-prices.example Super, Diesel, Spritpreis, Auto, Benzin"
    }

    public override fun navigationItem(): ScreenName {
        return ScreenName.REGISTER
    }
}
