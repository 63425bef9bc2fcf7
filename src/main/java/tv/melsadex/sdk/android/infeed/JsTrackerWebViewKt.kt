@file:JvmName("JsTrackerWebViewKt")

package tv.melsadex.sdk.android.infeed

/**
 * Strips everything that is in between angle brackets (which will remove
 * all the text in between them, brackets included).
 */
fun String.stripHtmlTags(): String {
    // Non-greedy by class: "a<b>c<d>" becomes "ac"; an unclosed "<" is kept.
    return this.replace(Regex("<[^>]*>"), "")
}
