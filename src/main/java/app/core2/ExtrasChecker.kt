package app.core2

import android.os.Bundle

/** Null-safe checks on intent extras. */
object ExtrasChecker {

    /**
     * A null Bundle has no extras. A key stored with a null value still counts as present.
     */
    fun hasExtra(extras: Bundle?, key: String): Boolean = extras?.containsKey(key) == true
}
