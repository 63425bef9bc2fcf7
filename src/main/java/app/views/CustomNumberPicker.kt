/*
 * A NumberPicker used as one digit of a multi-digit entry. bindDigitField limits it to 0–9, sets
 * its value and hooks a watcher onto the inner edit field, so that typing a digit stores it and
 * moves focus to the next digit's view. Every addView overload styles an added EditText, so size
 * and colour apply whichever way the framework adds that child. getSizeMode supplies the size and
 * lets subclasses shrink it.
 */
package app.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import de.ralvatia.R

open class CustomNumberPicker @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet?) :
    NumberPicker(context, attributeSet) {
    // Only direct EditText children are returned; nested groups are visited but their result is not used.
    private fun findEditText(parent: ViewGroup): EditText? {
        for (childIndex in 0 until parent.childCount) {
            val child = parent.getChildAt(childIndex)

            if (child is ViewGroup) findEditText(child)
            else if (child is EditText) return child
        }

        return null
    }

    /**
     * This needs the inner EditText to exist already. If findEditText finds none, only the range
     * and value are set and typing is not tracked.
     */
    fun bindDigitField(nextDigit: View, value: Int) {
        maxValue = 9
        minValue = 0

        wrapSelectorWheel = false
        this.value = value


        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Empty text is skipped before toInt; typing "7" sets value 7 and then focuses
                // nextDigit.
                if (s.toString().length > 0) {
                    val p = s.toString().toInt()
                    if (p >= minValue) {

                        this@CustomNumberPicker.value = p

                        nextDigit.requestFocus()
                    }


                }


            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Both callbacks pull focus back to the picker while its text is being edited.
                this@CustomNumberPicker.requestFocus()
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                this@CustomNumberPicker.requestFocus()
            }
        }


        val editText: TextView? = this.findEditText(this)
        editText?.addTextChangedListener(textWatcher)


    }


    open fun getSizeMode(): Size2 {
        return Size2.NORMAL
    }

    /**
     * value is the text size handed to the edit field, which TextView reads as sp.
     */
    enum class Size2(val value: Int) {
        SMALL(15),
        NORMAL(30)
    }


    private fun applyStyle(view: View) {
        if (view is EditText) {
            view.textSize = getSizeMode().value.toFloat()
            view.setTextColor(context.getColor(R.color.textAccentColor))
        }
    }

    override fun addView(child: View) {
        super.addView(child)
        applyStyle(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        applyStyle(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        applyStyle(child)
    }
}
