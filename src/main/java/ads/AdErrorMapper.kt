package ads

import tv.melsadex.sdk.loader.AdLoaderError

internal object AdErrorMapper {
    // Maps a Melsadex ad failure reason to a numeric error code, 0 for any other reason
    fun toErrorCode(adFailedReason: String): Int {
        return when (adFailedReason) {
            AdLoaderError.NETWORK_ERROR -> 2
            // SERVER_ERROR maps to 0 like unknown reasons, so callers cannot tell the two apart.
            AdLoaderError.SERVER_ERROR -> 0
            AdLoaderError.NOT_FILLED -> 9
            AdLoaderError.FRAUD -> 1
            else -> 0
        }
    }
}
