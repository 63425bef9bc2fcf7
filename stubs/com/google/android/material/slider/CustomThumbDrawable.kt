// Stand-in for RangeSlider.setCustomThumbDrawable, which material 1.7+ has and the served 1.4.0
// (the newest whose resources Debian's aapt compiles) lacks: the thumb takes the drawable's size.
package com.google.android.material.slider

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Material draws it; this only sizes.
 */
fun RangeSlider.setCustomThumbDrawable(@DrawableRes drawableResId: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableResId) ?: return
    if (drawable.intrinsicWidth > 0) {
        thumbRadius = drawable.intrinsicWidth / 2
    }
}
