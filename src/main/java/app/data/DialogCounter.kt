package app.data

/** Preference keys of counters that decide when a dialog is shown. */
enum class DialogCounter {
    /** Counts towards the analytics consent dialog, shown on the ninth count. */
    FIREBASE_DIALOG_COUNTER
}
