/*
 * Counts down a close-button delay from playback ticks. The text shows the whole seconds left
 * until the position passes the duration, and then the close button appears and the text is
 * hidden.
 */
package app.ad.assets

import android.view.View
import android.widget.TextView
import app.render.hideView
import app.render.showView
import app.util.Utils
import video.player.TimerListener

class CloseButtonCountdown(private val closeButton: View, private val countdownText: TextView, private val durationSeconds: Long?) :
    TimerListener {

    init {
        countdownText.text = durationSeconds.toString()
    }
    /**
     * A null duration gives 0, so the first tick past 0 ms reveals the button.
     */
    val durationMillis = (durationSeconds ?: 0) * 1000

    override fun onFinish() {

    }

    override fun onTick(currentPositionMs: Long) {

        Utils.runOnMainThread {
            // Once the countdown has run out, the close button replaces the countdown text
            if(closeButton.visibility != View.VISIBLE && currentPositionMs > durationMillis ){
                closeButton.showView()
                countdownText.hideView()
            } else {
                setRemainingText(currentPositionMs)
            }
        }
    }

    private fun setRemainingText(currentPositionMs: Long) {
        // Both values are truncated to whole seconds before subtracting. With 5 s and a position
        // of 2300 ms, the text reads 5 - 2 = 3.
        countdownText.text = ((durationMillis)/1000 - currentPositionMs/1000).toString()
    }

}
