package app.search

/**
 * Interface defining a content source for advertisements.
 */
interface AdContentSource {
    /**
     * Constructs the URL for the ad that shall be displayed.
     * @return URL for the ad.
     */
    fun adContentUrl(): String
}
