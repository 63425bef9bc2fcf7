/*
 * Creates a VideoPlayer for the asset's URL and MIME type with this object as its listener, plus
 * optional overlays (progress bar, sound button, endscreen) chosen by the asset's settings. The
 * init block registers the overlays as components, and setupMediaView adds them to the media view.
 * onMediaViewReady attaches the player to that same view. Player callbacks flow out as adCore
 * notifications, while PlayerBridge calls (play, pause, reset, mute, unmute) go straight into the
 * player, which is released in onDetached.
 */
package ad.player

import android.content.Context
import android.graphics.Bitmap
import app.util.Utils
import components.SoundButtonDelay
import logging.AdLoggingBridge
import media.MediaError
import media.MediaErrorType
import tv.melsadex.sdk.core.AdCoreInput
import tv.melsadex.sdk.core.model.VideoAsset
import tv.melsadex.sdk.engine.bridges.PlayerBridge
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import tv.melsadex.sdk.utils.videoplayer.ProgressBar
import tv.melsadex.sdk.utils.videoplayer.SoundButton
import video.player.VideoPlayer
import video.player.VideoPlayerCallback
import video.player.VideoPlayerConfig
import video.player.VideoPlayerControl

/**
 * Component that plays a video asset with the VideoPlayer component and forwards its events to AdCore
 */
class VideoPlayerComponent(
  videoAsset: VideoAsset,
  adCoreInput: AdCoreInput,
  context: Context,
  loggers: AdLoggingBridge
) : BaseVideoComponent(videoAsset, adCoreInput, context, loggers), VideoPlayerCallback,
  PlayerBridge.PlayerControl {

  private val progressBar: ProgressBar? =
    if (videoAsset.settings.showProgressBar) ProgressBar(context) else null
  private val soundButton: SoundButton? =
    if (videoAsset.settings.soundButton.display) SoundButton(context) else null

  /**
   * Follows the mute state the player last reported.
   */
  private var isMuted = false

  /**
   * Passing this as listener routes every player callback into the overrides below.
   */
  private val player: VideoPlayerControl =
    VideoPlayer(
      context,
      config = VideoPlayerConfig(
        videoAsset.url,
        videoAsset.mimeType,
        0f
      ),
      listener = this,
      autoPlayOnCellular = true
    )

  init {
    // initialize is queued before prepare inside the same main-thread block, so that order is
    // kept.
    Utils.runOnMainThread {
      player.initialize()
      player.prepare()
    }
  }

  /**
   * Reads the player's current frame each time it is invoked, so the endscreen gets the frame
   * shown at the moment it asks rather than one captured at construction.
   */
  private class CurrentFrameGetter(private val player: VideoPlayerControl) :
    (() -> Bitmap) {
    override fun invoke(): Bitmap {
      return player.getCurrentFrame()
    }
  }

  private class BitmapSupplier(private val frameGetter: () -> Bitmap) :
    EndscreenView.FrameSupplier {
    override fun getFrame(): Bitmap {
      return frameGetter()
    }
  }

  private class AdCoreCallback(private val adCoreInput: AdCoreInput) :
    EndscreenView.EndscreenListener {
    override fun onReplay() {
      adCoreInput.onEndscreenReplay()
    }

    override fun onClose() {
      adCoreInput.onEndscreenClose()
    }
  }

  private val endscreen = videoAsset.settings.endscreen?.let {
    EndscreenView(
      context = context,
      frameSupplier = BitmapSupplier(CurrentFrameGetter(player)),
      settings = it,
      listener = AdCoreCallback(adCoreInput)
    )
  }

  /**
   * Kotlin runs property initializers and init blocks in source order, so this block must stay
   * below the soundButton, progressBar and endscreen declarations; moved above endscreen, it would
   * see null and skip the endscreen.
   */
  init {
    val delay: Long = videoAsset.settings.soundButton.delay
    // The registered component is a SoundButtonDelay wrapper using the configured delay, while
    // setupMediaView adds the bare button to the view.
    soundButton?.let { addComponent(SoundButtonDelay(it, delay)) }
    progressBar?.let { addComponent(it) }
    endscreen?.let { addComponent(it) }
    // A tap toggles the sound: it mutes or unmutes the player according to its last reported state.
    soundButton?.setOnClickListener {
      if (isMuted) unmute() else mute()
    }
  }

  fun setProgressRunning(isRunning: Boolean) {
    if (isRunning) progressBar?.start() else progressBar?.stop()
  }

  private fun togglePlayPause() {
    // The toggle asks adCore to decide instead of calling play or pause on the player: a playing
    // player yields requestPause, anything else requestPlay.
    if (player.isPlaying()) adCore.requestPause()
    else adCore.requestPlay()
  }

  override fun play() {
    player.play()
  }

  override fun pause() {
    player.pause()
  }

  override fun reset() {
    player.reset()
  }

  override fun onPlaybackCompleted() {
    adCore.notifyPlaybackCompleted()
  }

  override fun onClicked() {
    adCore.notifyClicked(asset.id)
  }

  override fun onResumed() {
    adCore.notifyResumed()
  }

  override fun onPaused() {
    adCore.notifyPaused()
  }

  override fun onThirdQuartile() {
    adCore.notifyThirdQuartile()
  }

  override fun onFirstQuartile() {
    adCore.notifyFirstQuartile()
  }

  override fun onLoaded() {
    // nothing to do
  }

  override fun onMuted() {
    // Updating isMuted here is what makes the next tap on the sound button call unmute.
    isMuted = true
    soundButton?.setMuted(true)
    adCore.notifyMuted()
  }

  override fun onUnmuted() {
    isMuted = false
    soundButton?.setMuted(false)
    adCore.notifyUnmuted()
  }

  override fun onMidpoint() {
    adCore.notifyMidpoint()
  }

  override fun onBufferingEnded(position: Long) {
    adCore.notifyBufferingEnded(position)
  }

  override fun onBufferingStarted(position: Long) {
    adCore.notifyBufferingStarted(position)
  }

  override fun onPlaybackStarted() {
    adCore.notifyPlaybackStarted()
  }

  override fun onPlayerReady() {
    loggers.sumoLogger.log(SumoLogger.Companion.Event.PlayerReady.label)
    adCore.notifyPlayerReady(this)
  }

  override fun adPlayerViewAttached() {
    MelsadexLog.w(TAG, "adPlayerViewAttached no implementation")
  }

  override fun playerFirstFrameIsPlayed() {
    MelsadexLog.w(TAG, "playerFirstFrameIsPlayed no implementation with adCore")
  }

  override fun onProgress(position: Long) {
    progressBar?.update(position)
  }

  override fun onDetached() {
    player.release()
  }

  override fun onStopped() {
    // nothing to do
  }

  /**
   * videoDuration is not forwarded; adCore receives only width and height.
   */
  override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, videoDuration: Float) {
    adCore.notifyVideoSize(videoWidth, videoHeight)
  }

  override fun onError(errorCode: Int, errorMessage: String?) {
    // Codes map by range: 2005 falls in 2000..2008 and becomes MEDIA_FILE_NOT_FOUND, 3003 alone
    // joins the 4001..4005 displaying-error group, and 3002 drops to UNDEFINED_ERROR.
    val type = when (errorCode) {
      in 1000..1003 -> MediaErrorType.MEDIA_FILE_TIMEOUT
      in 2000..2008 -> MediaErrorType.MEDIA_FILE_NOT_FOUND
      in 4001..4005 -> MediaErrorType.MEDIA_FILE_DISPLAYING_ERROR
      3003 -> MediaErrorType.MEDIA_FILE_DISPLAYING_ERROR
      else -> MediaErrorType.UNDEFINED_ERROR
    }

    // A null message is replaced by the text "null message", so MediaError always gets a string.
    adCore.notifyError(
      MediaError(type, errorMessage ?: "null message", asset.id)
    )
  }

  override fun onMediaViewReady(mediaView: MediaView) {
    player.attach(context, mediaView)
    adCore.notifyMediaView(mediaView, null)
  }

  override fun setupMediaView(mediaView: MediaView) {
    super.setupMediaView(mediaView)

    progressBar?.let { mediaView.addView(it) }
    soundButton?.let { mediaView.addView(it) }
    endscreen?.let { mediaView.addView(it) }
  }

  override fun unmute() {
    // Volume 1f restores full sound and 0f silences it; neither call changes isMuted, which waits
    // for the player's onMuted or onUnmuted report.
    player.setVolume(1f)
  }

  override fun mute() {
    player.setVolume(0f)
  }

  companion object {
    private const val TAG = "VideoPlayerComponent"
  }

}
