/*
 * Shows a view once playback passes a delay and hides it when the timer finishes, posting every
 * view change to the main thread.
 */
package app.ad.assets

import android.view.View
import app.render.hideView
import app.render.showView
import app.util.Utils
import video.player.TimerListener

class ComponentVisibilityTimer(private val componentView: View, durationSeconds: Long?) : TimerListener {


    val delayMillis = (durationSeconds ?: 0) * 1000

    override fun onFinish() {
        Utils.runOnMainThread {
            componentView.hideView()
        }
    }

    override fun onTick(currentPositionMs: Long) {

        // A null duration means a 0 ms delay. The visibility check runs on the calling thread,
        // before the change is posted.
        if(componentView.visibility != View.VISIBLE && currentPositionMs > delayMillis) {
            Utils.runOnMainThread {
                componentView.showView()
            }
        }
    }

}
