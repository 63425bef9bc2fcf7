package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.net.Uri

class ImageLoader private constructor(builder: Builder) {

    private val context: Context = builder.context
    /**
     * Copied once at build time; later builder changes do not affect this loader.
     */
    internal val listener: Listener? = builder.getListener()

    /**
     * Listener interface for events occurring during image loading.
     */
    interface Listener {

    }

    /**
     * Builder class for setting up the [ImageLoader].
     * @param context Any context; its application context is kept.
     */
    class Builder(context: Context) {
        /**
         * The application context is kept so a loader never holds an Activity alive.
         */
        internal val context: Context = context.applicationContext
        private var listener: Listener? = null

        /**
         * Sets a listener for the [ImageLoader].
         * @param listener The listener.
         * @return [Builder] for chaining.
         */
        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Builds the [ImageLoader] with the configured settings.
         * @return The configured [ImageLoader].
         */
        fun build(): ImageLoader {
            return ImageLoader(this)
        }

        /**
         * Gets the listener set on this builder.
         * @return The listener.
         */
        internal fun getListener(): Listener? = listener
    }

    /**
     * This method returns an `ImageRequestHandler` that can be used to load the image at [uri].
     * @return The `ImageRequestHandler` for the image load.
     */
    fun load(uri: Uri): ImageRequestHandler {
        // Each call creates a fresh, independent request handler.
        return ImageRequestHandler(this, uri)
    }

    /**
     * Retrieves the application context associated with this loader.
     * @return The application context.
     */
    fun getContext(): Context {
        return context
    }
}
