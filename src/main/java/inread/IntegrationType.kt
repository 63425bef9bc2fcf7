package inread

/**
 * This enum lists all Integration types supported by the InRead format
 *
 * @param[label] corresponds to a name for IntegrationType
 */
enum class IntegrationType(val label: String) {

    /**
     * InRead ad placement into a scroll view
     */
    SCROLLVIEW("scrollView"),

    /**
     * InRead ad placement into a RecyclerView
     */
    RECYCLERVIEW("recyclerView"),

    /**
     * InRead ad placement directly into an Android WebView
     */
    WEBVIEW("webView"),

    /**
     * InRead ad placement where the integration type is unknown
     */
    UNKNOWN("unknown")
}
