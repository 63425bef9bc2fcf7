/*
 * Offers helpers that change view visibility, alpha and click listeners, either directly, by
 * posting a Runnable to BackgroundExecutor.executor(), or through animations. The slide and fade
 * helpers first check the current visibility, so a view already in the target state is not
 * animated, though the bottom-slide helpers still fire their callback. Enter animations make the
 * view VISIBLE in onAnimationStart. Exit animations set it GONE in onAnimationEnd and restore
 * translation and alpha, so a later plain show displays it in place. expandView and collapseView
 * pair a per-frame height Animation with an alpha fade of the same duration, one millisecond per
 * dp of height.
 */
package app.core2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.ColorFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.webkit.WebView
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.models.GlobalSettings
import executors.BackgroundExecutor

object ViewUtils {

    /**
     * Called by the bottom-slide helpers once the view reaches its end state, or at once when no
     * animation is needed.
     */
    interface AnimationCallback {
        fun onComplete()
    }

    fun showAsync(view: View?) {
        setVisibilityAsync(view, true)
    }

    /**
     * Each view is passed to setVisibilityAsync with false, so it becomes GONE when the executor
     * runs the task.
     */
    fun hideAll(vararg views: View) {
        views.toList().forEach { v: View ->
            setVisibilityAsync(v, false)
        }
    }

    /**
     * Each id is looked up under the view, and a null parent or a missing id is skipped silently.
     */
    fun hideChildren(view: View?, vararg ids: Int) {
        ids.forEach { childId: Int ->
            hideChildAsync(view, childId)
        }
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the view takes no layout space.
     */
    fun View.setVisible(visible: Boolean = true) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showChildren(view: View?, vararg ids: Int) {
        ids.forEach { childId: Int ->
            showChildAsync(view, childId)
        }
    }

    /**
     * A null view is ignored. The change is wrapped in a Runnable for
     * BackgroundExecutor.executor(), so when it applies depends on that executor.
     */
    fun setVisibilityAsync(view: View?, visible: Boolean) {
        if (view != null) {
            BackgroundExecutor.executor().execute(Runnable {
                view.visibility = toVisibility(visible)
            })
        }
    }

    fun toVisibility(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    /**
     * The view starts 500 px to the right and fully transparent, then moves to 0 and fades to 1
     * over 150 ms. It becomes VISIBLE only when the animator starts.
     */
    fun slideInFromRight(view: View) {
        view.translationX = 500f
        view.alpha = 0f
        view.animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(150)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
    }

    // Slide in from bottom
    fun slideInFromBottom(view: View?, duration: Long = 250L, callback: AnimationCallback? = null) {
        if (view == null) {
            return
        }
        // A view that is already visible gets no animation, but the callback still fires so the
        // caller can continue.
        if (view.visibility == View.VISIBLE) {
            callback?.onComplete()
            return
        }
        // The view starts 1000 px below its resting position and transparent, then rises and fades
        // in over the given duration (250 ms by default).
        view.translationY = 1000f
        view.alpha = 0f
        view.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }

                // The callback runs only after the animation finishes.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    callback?.onComplete()
                }
            })
    }

    // Slide out to bottom
    fun slideOutToBottom(view: View, duration: Long = 250L, toTransparent: Boolean = false, callback: AnimationCallback? = null) {
        // A view that is already GONE fires the callback at once, without animating.
        if (view.visibility == View.GONE) {
            callback?.onComplete()
            return
        }
        // With toTransparent false, alpha is animated to 1, so the view only slides down while
        // staying opaque.
        view.animate()
            .translationY(1000f)
            .alpha(if (toTransparent) 0f else 1f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                // Translation and alpha are reset after hiding, so a later direct show makes the
                // view appear in place and opaque.
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    view.translationY = 0f
                    view.alpha = 1f
                    callback?.onComplete()
                }
            })
    }

    fun slideOutToLeft(view: View) {
        view.animate()
            .translationX(-500f)
            .alpha(0f)
            .setDuration(150)
            .setListener(object : AnimatorListenerAdapter() {
                // The reset happens only after the view is GONE, so it causes no visible jump.
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    // restore translation and alpha
                    view.translationX = 0f
                    view.alpha = 1f
                }
            })
    }

    /**
     * The child is looked up in this call, and only the visibility change is posted to the
     * executor.
     */
    fun showChildAsync(parent: View?, id: Int) {
        val v: View? = findChildView(parent, id);
        if (v != null) {
            BackgroundExecutor.executor().execute(Runnable {
                v.visibility = View.VISIBLE;
            });
        }
    }

    fun WebView.enableForceDark() {
        // Both conditions must hold: the night-mode flag is on and the WebView supports
        // FORCE_DARK. Otherwise the settings are left unchanged.
        if (GlobalSettings.isNightModeActive && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        }
    }

    fun View.collapseView() {
        val view = this
        if (view.visibility == View.GONE) return

        // The last measured height is used, so the view must already have been laid out once.
        val startHeight = view.measuredHeight
        val collapseAnimation = object : Animation() {
            // Example: with startHeight 300, interpolatedTime 0.5 gives 300 - 150 = 150 px. The
            // final frame sets GONE instead of a height.
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                } else {
                    val newHeight = startHeight - (startHeight * interpolatedTime).toInt()
                    view.layoutParams.height = newHeight
                    view.requestLayout()
                }
            }

            // Tells the framework that this animation changes layout bounds.
            override fun willChangeBounds(): Boolean = true
        }

        // The duration is the height in dp, taken as milliseconds. For example, 300 px at density
        // 2 gives 150 ms.
        val duration = (startHeight / view.context.resources.displayMetrics.density).toLong()

        // The fade runs alongside the height animation. Its end listener also sets GONE and
        // restores alpha to 1 for the next show.
        view.alpha=1f;
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    view.alpha = 1f // Reset alpha
                }
            })
        collapseAnimation.duration = duration
        view.startAnimation(collapseAnimation)

    }

    fun View.expandView() {
        val view = this
        if (view.visibility == View.VISIBLE) return

        // Measure the view
        val parent = view.parent as View
        // Uses the parent's exact width and an unbounded height to get the height the view needs
        // to show all its content.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = view.measuredHeight

        // Start from a minimal height
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE

        val expandAnimation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Example: with targetHeight 400, interpolatedTime 0.25 gives 100 px. The last
                // frame switches to WRAP_CONTENT, so later content changes can resize the view.
                view.layoutParams.height =
                    if (interpolatedTime == 1f) {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        (targetHeight * interpolatedTime).toInt()
                    }
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean = true
        }
        // Same rule as collapseView: 400 px at density 2 gives 200 ms.
        val duration = (targetHeight / view.context.resources.displayMetrics.density).toLong()

        view.alpha=0f;
        view.visibility = View.VISIBLE
        // The alpha animator is per view. Clearing its listener stops a listener left by an
        // earlier exit animation, such as collapseView's GONE setter, from hiding the view when
        // this fade ends.
        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .setListener(
                null
            )
        expandAnimation.duration = duration
        view.startAnimation(expandAnimation)

    }

    /**
     * Fades to transparent over 150 ms and sets GONE at the end. Alpha stays at 0 afterwards,
     * which fadeIn relies on to fade back.
     */
    fun fadeOut(view: View) {
        if (view.visibility == View.GONE) return

        view.animate()
            .alpha(0f)
            .setDuration(150)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
    }

    fun fadeIn(view: View?) {
        if(view==null){
            return;
        }
        // A view that is not visible but already has alpha 1 just becomes VISIBLE, with no visible
        // fade.
        if (view.visibility == View.VISIBLE) return

        view.animate()
            .alpha(1f)
            .setDuration(150)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Mirrors showChildAsync: the lookup happens now, and GONE is applied from the executor.
     */
    fun hideChildAsync(parent: View?, id: Int) {
        val v: View? = findChildView(parent, id);
        if (v != null) {
            BackgroundExecutor.executor().execute(Runnable {
                v.visibility = View.GONE;
            });
        }
    }

    fun View.hideView() {
        visibility = View.GONE;
    }

    /**
     * true restores full opacity, and false dims the view to 0.3. The value is chosen before the
     * task is posted.
     */
    fun setAlphaAsync(flag: Boolean, view: View?) {
        if (view != null) {
            val alpha = if (flag) 1F else 0.3F;
            BackgroundExecutor.executor().execute(Runnable {
                view.alpha = alpha;
            });
        }
    }

    fun findActivityView(activity: Activity, @IdRes id: Int): View {
        return activity.findViewById(id);
    }

    /**
     * Clickability changes immediately, while the dimming is applied through the executor.
     */
    fun setActivityViewEnabled(flag: Boolean, activity: Activity, @IdRes viewId: Int) {
        val view = findActivityView(activity, viewId);
        view.isClickable = flag;
        setAlphaAsync(flag, view);
    }

    /**
     * Returns null when the parent is null or has no child with that id.
     */
    fun findChildView(parent: View?, @IdRes childViewId: Int): View? {
        return parent?.findViewById(childViewId);
    }

    /**
     * The drawable is resolved with the activity's theme, so theme attributes in the resource are
     * resolved against that theme.
     */
    fun ImageView.setImageFromResource(activity: Activity, @DrawableRes resId: Int) {
        setImageDrawable(
            ResourcesCompat.getDrawable(
                activity.getResources(),
                resId,
                activity.theme
            )
        );
    }

    /**
     * A null listener clears any click handler already set when the task runs.
     */
    fun setClickListenerAsync(view: View?, listener: View.OnClickListener?) {
        if (view != null) {
            BackgroundExecutor.executor().execute(Runnable {
                view.setOnClickListener(listener);
            });
        }
    }

    fun getVisibilityForText(value: String?): Int {
        // A null or empty string gives GONE, and any other string gives VISIBLE.
        return if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE;
    }

    /**
     * The colour resource is resolved, then SRC_IN draws that colour only where the drawable has
     * pixels, keeping its shape.
     */
    fun createColorFilter(context: Context, @ColorRes colorResId: Int): ColorFilter? {
        val color = context.getColor(colorResId)

        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.SRC_IN
        )
    }

    /**
     * Same tint as above, but for a colour value that has already been resolved.
     */
    fun createColorFilter(color: Int): ColorFilter? {
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.SRC_IN
        )
    }
}
