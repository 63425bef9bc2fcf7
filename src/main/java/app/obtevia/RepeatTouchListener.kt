/*
 * Turns a held press into repeated clicks: on touch-down the click listener fires at once, again
 * after initialInterval ms, then every repeatInterval ms until the finger lifts, the gesture is
 * cancelled or the view is disabled. One self-reposting Runnable on the Handler drives the
 * repeats, and pressedView is the state it shares with onTouch.
 */
package app.obtevia

import android.os.Handler
import android.view.MotionEvent
import android.view.View

/**********************************************************************************************************************/
class RepeatTouchListener(
    private val initialInterval: Int = 400,
    private val repeatInterval: Int = 25,
    private val clickListener: View.OnClickListener
) :
    View.OnTouchListener {
    private val handler = Handler()
    private var pressedView: View? = null

    init {
        require(!(initialInterval < 0 || repeatInterval < 0)) { "negative interval" }
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(repeatRunnable)
                // Removing first keeps a second down event from starting a second chain; with the
                // defaults clicks come at 0, 400, 425, 450 ms and so on.
                handler.postDelayed(repeatRunnable, initialInterval.toLong())
                pressedView = view
                pressedView!!.isPressed = true
                clickListener.onClick(view)
                // Returning true claims the gesture so the later up or cancel event reaches this
                // listener.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(repeatRunnable)
                pressedView?.isPressed = false
                pressedView = null
                return true
            }
            else -> {
            }
        }
        return false
    }

    private val repeatRunnable: Runnable = object : Runnable {
        override fun run() {
            if (pressedView != null && pressedView!!.isEnabled) {
                // Reposting before the click means a click that disables the view still ends the
                // chain on the next tick.
                handler.postDelayed(this, repeatInterval.toLong())
                clickListener.onClick(pressedView)
            } else {
                handler.removeCallbacks(this)
                pressedView?.isPressed = false
                pressedView = null
            }
        }
    }
}
