package app.core2

import android.content.Context
import app.ads.ConsentManager
import app.core2.AppPreferences.PreferenceKey

/**
 * Whether ads and ad measurement may run: only for free users (no stored premium subscription)
 * who have given consent in the CMP; premium users are ad-free.
 */
object AdsAvailability {

    /** Premium: a purchase token is stored under SUBSCRIPTION_PREMIUM (BillingManager keeps it). */
    fun isAdFree(context: Context): Boolean =
        AppPreferences.getString(context, PreferenceKey.SUBSCRIPTION_PREMIUM).isNotEmpty()

    /** The free, ad-financed tier. */
    fun isFree(context: Context): Boolean = !isAdFree(context)

    /** The user consented to ads and tracking in the CMP. */
    fun isEnabled(context: Context): Boolean = ConsentManager.consentedToAll(context)

    /**
     * Both conditions must hold; isAvailable, shouldShowAds and the two blocked checks all derive
     * from this one.
     */
    fun isFreeAndConsented(context: Context): Boolean = isFree(context) && isEnabled(context)

    /** Ads may be loaded and shown. */
    fun isAvailable(context: Context): Boolean = isFreeAndConsented(context)

    /**
     * Same result as isAvailable.
     */
    fun shouldShowAds(context: Context): Boolean = isAvailable(context)

    /** Ads must stay hidden: premium, or no consent yet. */
    fun isBlocked(context: Context): Boolean = !isAvailable(context)

    /**
     * Same result as isBlocked.
     */
    fun isAdBlocked(context: Context): Boolean = isBlocked(context)

    fun isDebug(): Boolean = DebugFlags.isDebugMode()

    /**
     * Same as isDebug; both read DebugFlags.
     */
    fun isDebugBuild(): Boolean = DebugFlags.isDebugMode()
}
