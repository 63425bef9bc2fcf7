/*
 * Suspending contract that turns a request's image source and target size into a fetch result, or
 * null.
 */
package app.ads.fetch

import image.FetchResult
import image.ImageSource
import tv.melsadex.coil.size.Size

public interface RequestFetcher {
  public suspend fun fetch(request: Request): FetchResult?

  public interface Request {
    public fun getSource(): ImageSource
    public fun getSize(): Size
  }
}
