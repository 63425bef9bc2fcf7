/*
 * Wraps one ExoPlayer for a single media file and turns its callbacks into VideoPlayerListener
 * events: ready, start, quartiles, progress, mute, click and completion. The expected order is
 * initPlayer to build the media source and player, then prepare or play, with subclasses supplying
 * onPlay. release tears the player down but keeps the last position, so a later initPlayer resumes
 * there. A Handler polls progress every 300 ms, Player.Listener callbacks report state and size,
 * and the touch listener turns short taps into clicks. Several steps are pushed to the main thread
 * through Utils.runOnMainThread.
 */
package video.player

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.FloatRange

import util.UserAgent
import app.util.Utils

import kotlin.math.abs

import tv.melsadex.android.exoplayer2.ExoPlayer
import tv.melsadex.android.exoplayer2.MediaItem
import tv.melsadex.android.exoplayer2.PlaybackException
import tv.melsadex.android.exoplayer2.PlaybackParameters
import tv.melsadex.android.exoplayer2.Player
import tv.melsadex.android.exoplayer2.Timeline
import tv.melsadex.android.exoplayer2.source.MediaSource
import tv.melsadex.android.exoplayer2.source.ProgressiveMediaSource
import tv.melsadex.android.exoplayer2.source.TrackGroupArray
import tv.melsadex.android.exoplayer2.trackselection.DefaultTrackSelector
import tv.melsadex.android.exoplayer2.trackselection.TrackSelectionArray
import tv.melsadex.android.exoplayer2.upstream.DefaultDataSource
import tv.melsadex.android.exoplayer2.upstream.DefaultHttpDataSource
import tv.melsadex.android.exoplayer2.video.VideoSize
import tv.melsadex.sdk.utils.logger.MelsadexLog

internal abstract class AbstractVideoPlayer(
    var mContext: Context,
    var mMediaFile: MediaFile,
    var listener: VideoPlayerListener?
) : VideoPlayerControl,
    Player.Listener,
    View.OnTouchListener {

    companion object {
        /**
         * Delay in milliseconds between progress polls, and before the first one.
         */
        private const val PROGRESS_INTERVAL: Long = 300L
        /**
         * Largest drift in pixels on either axis between down and move that still counts as a tap.
         */
        private const val MAX_TOUCH_THRESHOLD = 10
    }

    var isReadyToPlay = false
    var isPrepared = false
    var isEnded = false
    var isTouching = false
    var touchDownX: Float = 0f
    var touchDownY: Float = 0f
    var mediaSource: MediaSource? = null
    var volume = 0f
    var timer: CountDownTimer? = null
    var currentPosition = 0L
    var savedPosition = 0L
    /**
     * Zero means the first quartile mark has not been worked out yet. The progress loop sets it on
     * its first changed position.
     */
    var nextQuartileMark = 0L
    var quartile = 0
    var isStartReported = false
    var player: ExoPlayer? = null
    var videoAspectRatio = 0f
    var container: ViewGroup? = null
    var handler: Handler? = null
    var isPlaying = false
    /**
     * Set on the first STATE_READY and cleared by neither reset nor release, so onReady fires once
     * per instance.
     */
    var hasBeenReady = false
    var isAspectRatioLocked = false
    /**
     * Starts true, so audio counts as muted until applyVolume receives a non-zero value.
     */
    var isMuted = true

    override val isAudioMuted: Boolean
        get() = volume == 0f || isMuted

    open fun isPlaybackActive(): Boolean {
        // Stays false once playback has ended, whatever j reports.
        return player?.j() == true && !isEnded
    }

    fun buildMediaSource(): MediaSource {
        val userAgent = UserAgent.get(mContext)
        // Both supported types are built the same way, as a progressive HTTP source carrying the
        // app's user agent. Any other MIME type throws, and initPlayer lets that exception reach
        // its caller.
        return when (mMediaFile.mimeType) {
            "video/mp4" -> {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                val dataSourceFactory = DefaultDataSource.Factory(mContext, httpDataSourceFactory)
                val mediaItem = MediaItem.fromUri(mMediaFile.mediaFileURI)
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }

            "video/webm" -> {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                val dataSourceFactory = DefaultDataSource.Factory(mContext, httpDataSourceFactory)
                val mediaItem = MediaItem.fromUri(mMediaFile.mediaFileURI)
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }

            else -> throw IllegalStateException("Unsupported mimeType: ${mMediaFile.mimeType}")
        }
    }

    fun startProgressTracking() {
        // The no-argument Handler binds to the calling thread's Looper, so every poll below runs
        // on that thread.
        handler = Handler()
        currentPosition = 0
        handler?.postDelayed(object : Runnable {
            override fun run() {
                val player = player
                // An unchanged position, such as while paused, reschedules without reporting
                // anything, so quartile and progress events come only from advancing playback.
                if (player == null || currentPosition == player.currentPosition) {
                    handler?.postDelayed(this, PROGRESS_INTERVAL)
                    return
                }

                player.apply {
                    this@AbstractVideoPlayer.currentPosition = this.currentPosition

                    // Start is reported once, on the first positive position after isReadyToPlay
                    // has been set, together with the duration.
                    if (isReadyToPlay && !isStartReported && this@AbstractVideoPlayer.currentPosition > 0L) {
                        listener?.onStart()
                        listener?.onDuration(duration)
                        isStartReported = true
                    }

                    if (0L == nextQuartileMark) {
                        nextQuartileMark = duration / 4
                    }

                    // Each quarter of the duration passed reports the next quartile
                    if (currentPosition > nextQuartileMark) {
                        // Only one quartile can advance per poll. For a 20000 ms duration the
                        // first mark is 5000; at position 5300 quartile becomes 1, onFirstQuartile
                        // fires and the mark moves to 10000.
                        quartile++
                        nextQuartileMark += duration / 4

                        when (quartile) {
                            1 -> {
                                listener?.onFirstQuartile()
                            }

                            2 -> {
                                listener?.onMidpoint()
                            }

                            3 -> {
                                listener?.onThirdQuartile()
                            }
                        }
                    }

                    if (!isEnded) {
                        listener?.onProgress(currentPosition)
                    }
                }

                // Otherwise the loop reschedules itself every 300 ms for as long as the position
                // stays within the duration.
                if (currentPosition > player.duration) {
                    handler = null  // Position passed the duration, tracking stops.
                } else {
                    handler?.postDelayed(this, PROGRESS_INTERVAL)
                }
            }
        }, PROGRESS_INTERVAL)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // The ratio is taken only from the first size that differs from the stored one. For
        // example, 1920x1080 with a pixel ratio of 1.0 gives about 1.78 and then locks. Later
        // sizes still reach the listener but leave the ratio unchanged.
        if (!isAspectRatioLocked) {
            val newAspectRatio =
                videoSize.width.toFloat() / videoSize.height.toFloat()

                if (videoAspectRatio != newAspectRatio) {
                    videoAspectRatio =
                        (videoSize.pixelWidthHeightRatio * newAspectRatio)

                    isAspectRatioLocked = true
                }
        }
        listener?.onVideoSize(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_ENDED -> {
                // isEnded guards against a repeated ENDED state, so the final progress, onComplete
                // and onEnded go out once until reset clears the flag.
                if (!isEnded) {
                    isEnded = true
                    player?.apply {
                        listener?.onProgress(currentPosition)
                    }
                    listener?.onComplete()
                    listener?.onEnded()
                }
            }

            Player.STATE_READY -> {
                if (!hasBeenReady) {
                    hasBeenReady = true
                    listener?.onReady()
                    player?.apply {
                        listener?.onReadyDuration(duration)
                        // The stored volume is pushed through f when first ready, since
                        // applyVolume may have run before the player reached this state.
                        if (isMuted) {
                            f(0f)
                            this@AbstractVideoPlayer.volume = 0f
                        } else {
                            f(this@AbstractVideoPlayer.volume)
                        }
                    }
                }
            }
        }
        MelsadexLog.d("MelsadexExoPlayer", "Player state change : $playbackState")
    }

    override fun reset() {
        // The whole reset runs on the main thread. Rewinding also clears the quartile tracking, so
        // quartile events fire again on the next run-through.
        Utils.runOnMainThread {
            isEnded = false
            player?.apply {
                seekTo(0)
                nextQuartileMark = 0L
                quartile = 0
            }
            isReadyToPlay = false
            isStartReported = false
        }
    }

    override fun release() {
        MelsadexLog.v("MelsadexExoPlayer", "release")
        isEnded = false
        isReadyToPlay = false
        isPrepared = false
        val playerSync = player

        playerSync?.apply {
            // The listener is cleared at once, so callbacks arriving during teardown reach no one.
            listener = null
            timer?.cancel()
            Utils.runOnMainThread {
                // This position is the one initPlayer seeks to when a new player is built.
                savedPosition = currentPosition
                removeListener(this@AbstractVideoPlayer)
                b()
            }
            handler?.removeCallbacksAndMessages(null)
        }
        // player is cleared straight away, while the main-thread block still acts on the instance
        // captured as playerSync.
        player = null
    }

    override fun prepare() {
        val playerTemp = player
        // Does nothing without a player or a media source, and runs only once until release clears
        // isPrepared.
        if (playerTemp != null && !isPrepared) {
            mediaSource?.let {
                playerTemp.s(it)
                isPrepared = true
                playerTemp.prepare()
            }
        }
    }

    override fun play() {
        if (!isPrepared) {
            prepare()
        }
        isPlaying = true
        // Subclasses decide in onPlay how playback actually starts, after the shared state has
        // been set.
        onPlay()
    }

    abstract fun onPlay()

    override fun initPlayer() {
        // A second call while a player exists changes nothing. After release the media source is
        // rebuilt and playback seeks to savedPosition, which is 0 on the first build.
        if (player == null) {
            mediaSource = buildMediaSource()
            val trackSelector = DefaultTrackSelector(mContext).apply {
                // The track selector is set to force the highest supported bitrate.
                setParameters(DefaultTrackSelector.ParametersBuilder(mContext).setForceHighestSupportedBitrate(true))
            }

            player = ExoPlayer
                .Builder(mContext)
                .setTrackSelector(trackSelector)
                .g()
                .apply {
                    addListener(this@AbstractVideoPlayer)
                    seekTo(savedPosition)
                }
        }
    }

    override fun onPlayerError(e: PlaybackException) {
        // The error is reported before release, because release clears the listener.
        listener?.onError(e.errorCode, e.message)
        release()
    }

    override fun applyVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) {
        Utils.runOnMainThread {
            // A volume of exactly 0 counts as muted. Any other value unmutes and becomes the
            // stored volume.
            isMuted = volume == 0f
            this.volume = volume

            player?.apply {
                // A running timer is cancelled and the mute or unmute event is sent only when a
                // player exists. Without one, the value is just stored for the READY handling.
                timer?.cancel()
                f(this@AbstractVideoPlayer.volume)

                if (this@AbstractVideoPlayer.volume == 0f) {
                    listener?.onMute()
                } else {
                    listener?.onUnmute()
                }
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return with(event) {
            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = x
                    touchDownY = y
                    isTouching = true

                    // Returning true on down is what lets Android deliver the later move and up
                    // events to this listener.
                    true
                }

                MotionEvent.ACTION_UP -> {
                    // A tap counts as a click only if no move has cancelled it and a player still
                    // exists.
                    if (isTouching && !hasNoPlayer())  {
                        listener?.onVideoClick()
                        true
                    } else {
                        false
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moving too far from the down point cancels the click
                    if (
                        isTouching &&
                        (abs(touchDownX - x) > MAX_TOUCH_THRESHOLD || abs(touchDownY - y) > MAX_TOUCH_THRESHOLD)
                    ) {
                        // For example, down at (100, 100) then a move to (105, 112) gives a
                        // vertical drift of 12, which is over 10 and cancels the click.
                        isTouching = false
                    }

                    false
                }

                else -> false
            }
        }
    }

    override fun pause() {
        // The flag and onPause change at once, while the player call waits for the main thread.
        isPlaying = false
        listener?.onPause()
        Utils.runOnMainThread {
            player?.e(false)
        }
    }

    open fun hasNoPlayer() = player == null

    /**
     * These Player.Listener callbacks take no action. State, size and errors arrive only through
     * the handlers above.
     */
    override fun onTracksChanged(trackGroupArray: TrackGroupArray, trackSelectionArray: TrackSelectionArray) {
    }

    override fun onSeekProcessed() {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onRenderedFirstFrame() {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }
}
