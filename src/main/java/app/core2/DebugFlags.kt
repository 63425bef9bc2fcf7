package app.core2

import android.content.Context

/** Debug switches of this build; it is a release build, so debug mode is off. */
object DebugFlags {

    /**
     * A const, so every isDebugMode() check is constant false in this build.
     */
    private const val DEBUG_MODE = false

    fun isDebugMode(): Boolean = DEBUG_MODE

    /** No flag unlocks premium: only a confirmed purchase does (see BillingManager). */
    @Suppress("UNUSED_PARAMETER")
    fun isPremiumUnlocked(context: Context): Boolean = false
}
