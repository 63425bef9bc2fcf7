package app.ads.taboola

/** Where the Taboola feed sits on the station details page: page type, placement name and layout mode. */
object TaboolaInfo {
    /**
     * Compile-time constants, so callers inline these values; changing one needs a rebuild of
     * every user.
     */
    const val pageType = "article"
    const val placementName = "Below Station Details Thumbnails"
    const val mode = "thumbnails-a"
}
