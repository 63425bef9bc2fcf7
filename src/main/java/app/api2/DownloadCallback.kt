/*
 * Listener that gets either a result of type T, or an exception with a numeric code.
 */
package app.api2

interface DownloadCallback<T> {
  fun onDownloaded(result: T)
  fun onFailed(exception: Exception, code: Int)
}
