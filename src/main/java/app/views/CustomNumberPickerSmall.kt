/*
 * The same digit picker, with its edit field text at SMALL (15) instead of NORMAL (30).
 */
package app.views

import android.content.Context
import android.util.AttributeSet

class CustomNumberPickerSmall @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet?) :
    CustomNumberPicker(context, attributeSet) {
    override fun getSizeMode() = Size2.SMALL
}
