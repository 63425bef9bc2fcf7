package inread

/**
 * This interface listens to the different state of the video playback
 */
interface VideoPlaybackListener {
    /**
     * Called when Video is played
     */
    fun onVideoPlay()

    /**
     * Called when Video is paused
     */
    fun onVideoPause()

    /**
     * Called when Video is complete
     */
    fun onVideoComplete()
}
