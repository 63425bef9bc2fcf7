/*
 * MaterialButton whose text is always drawn underlined. JvmOverloads generates the constructors
 * used by XML inflation, with the style attribute defaulting to k_2.a.
 */
package de.ralrizo.ui.components.view.button

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.material.button.MaterialButton

import md.k_2

@StabilityInferred(parameters = 0)
class ButtonTertiaryBig @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = k_2.a
) : MaterialButton(context, attrs, defStyleAttr) {
    init {
        // Runs after the MaterialButton constructor, so the underline flag is set on the paint it
        // has already created.
        paint.isUnderlineText = true
    }
}
