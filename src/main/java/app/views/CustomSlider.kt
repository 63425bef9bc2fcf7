/*
 * A range slider that draws a tick scale under its track. Each entry of `labels` gets one tick: a
 * long tick with its text beneath for a non-empty entry, and a short unlabelled tick for an empty
 * one. onMeasure adds height for the long tick and a text line, and onDraw paints the scale after
 * the slider itself. The labels are only drawn and have no effect on the slider's values.
 */
package app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.google.android.material.slider.RangeSlider
import de.ralvatia.R

class CustomSlider @JvmOverloads constructor(context: Context, attributes: AttributeSet) :
    RangeSlider(context, attributes) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.foreground)
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.foreground)
        textSize = resources.getDimension(R.dimen.custom_slider_text_size)
    }

    /**
     * The list size sets the tick count, so ten entries give nine gaps. Empty strings mark short
     * ticks.
     */
    private val labels = listOf("0", "", "11", "22", "", "50", "", "100", "", "300")

    private val lineLengthLong = resources.getDimension(R.dimen.custom_slider_line_long)
    private val lineLengthShort = resources.getDimension(R.dimen.custom_slider_line_short)
    private val textPaddingTop = resources.getDimension(R.dimen.custom_slider_text_padding_top)

    private val textBounds = Rect()

    /**
     * Read-only access to the same tick labels.
     */
    val list: List<String>
        get() = labels

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val lowerTrackValue = 0
        // Tick lines start half the measured height below the view's top.
        val lowerTrackBarX = lowerTrackValue + measuredHeight / 2f
        var posX = trackSidePadding.toFloat()

        val padding = 2
        // Ticks start at trackSidePadding; for example, trackWidth 500 gives (500 + 2) / 9 ≈ 55.8
        // px between ticks.
        val stepSize = (trackWidth + padding).toFloat() / (labels.size - 1).toFloat()

        for (i in labels.indices) {
            var lineLength = lineLengthShort

            if (labels[i].isNotEmpty()) {
                textPaint.getTextBounds(labels[i], 0, labels[i].length, textBounds)
                val textHeight = textBounds.height()
                val textWidth = textPaint.measureText(labels[i], 0, labels[i].length)
                // Centres the text horizontally on its tick.
                val textOffsetX = posX - textWidth / 2f
                lineLength = lineLengthLong
                // drawText takes a baseline, so the y adds the long tick, the text height and the
                // padding to put the text wholly below the tick.
                val textOffsetY = lowerTrackBarX + lineLengthLong + textHeight + textPaddingTop
                canvas.drawText(labels[i], textOffsetX, textOffsetY, textPaint)
            }

            canvas.drawLine(posX, lowerTrackBarX, posX, lowerTrackBarX + lineLength, linePaint)

            posX += stepSize
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The desired width is only the minimum plus padding, so in most cases the parent's spec
        // decides the width.
        val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        // Adds room below the slider for the long tick and one line of text on top of the
        // slider's own measured height.
        val desiredHeight =
            measuredHeight + lineLengthLong.toInt() + textPaint.textSize.toInt() + paddingTop + paddingBottom

        // An exact spec wins, an at-most spec caps the desired size, and an unspecified spec takes
        // it as is.
        val measuredWidth = View.resolveSizeAndState(desiredWidth, widthMeasureSpec, 1)
        val measuredHeight = View.resolveSizeAndState(desiredHeight, heightMeasureSpec, 1)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}
