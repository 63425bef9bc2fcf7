/*
 * Reports the result of loading a background image by URL.
 */
package app.ui.background

internal interface ImageLoadCallback {
    fun onSuccess(url: String)
    fun onFailure(e: Exception)
}
