package app.sync

import android.content.Context
import app.api2.ApiClient
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey

/** Decides whether favorites may be exchanged with the user's account on the server. */
object SyncGate {

    /** Without a login there is no account to sync with; a stored identifier means logged in. */
    fun isBlocked(context: Context): Boolean =
        !AppPreferences.contains(context, PreferenceKey.LOGIN_IDENTIFIER)

    /** A sync is worth starting only when logged in and a network is known to be available. */
    fun shouldSync(context: Context): Boolean = !isBlocked(context) && ApiClient.isOnline()
}
