/*
 * Loading indicator that draws three equal circles in a row and fades each one in and out on a
 * staggered one-second cycle. onSizeChanged lays out the circles from the view's width. onMeasure
 * makes the view as tall as it is wide when the height spec allows it. onDraw sets each circle's
 * opacity from the elapsed time and schedules the next frame. The time base is shared by every
 * instance, so all indicators pulse in step.
 */
package com.valtavik.template.presentation.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.valtavik.template.R
import com.valtavik.template.utils.resolveAttribute
import kotlin.math.abs

class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    var blobRadius: Float = 0f
    var blobOneX = 0f
    var blobY = 0
    var blobTwoX = 0f
    var blobThreeX = 0f

    private val blobPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        init()
    }

    fun init() {
        with(blobPaint) {
            style = Paint.Style.FILL
            color = TypedValue().resolveAttribute(context, R.attr.colorPrimary)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val fw = w.toFloat()
        // The width is split into quarters: for w 400, space is 100, radius 50 and margin about
        // 33.3. That puts the centres at about 66.7, 200 and 333.3, so the outer edges reach about
        // 16.7 and 383.3.
        val space = fw / 4f
        val radius = space / 2f
        val margin = space / 3f
        blobRadius = radius
        val localCentre = fw / 2f
        blobY = h / 2
        blobTwoX = localCentre
        blobOneX = localCentre - 2f * radius - margin
        blobThreeX = localCentre + 2f * radius + margin
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = paddingLeft + paddingRight + suggestedMinimumWidth
        val measuredWidth =
            View.resolveSizeAndState(desiredWidth, widthMeasureSpec, 1)
        // Height asks for the resolved width, with state bits stripped by getSize, so the view
        // comes out square when the height spec permits.
        val measuredHeight = View.resolveSizeAndState(
            View.MeasureSpec.getSize(measuredWidth),
            heightMeasureSpec,
            0
        )
        setMeasuredDimension(
            measuredWidth,
            measuredHeight
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Frames are only scheduled while visible, so the redraw loop stops once the view is
        // hidden.
        if (this.visibility == View.VISIBLE) {
            // Division happens in Double because reference is a Double, so current keeps fractions
            // of a second.
            val current = (System.currentTimeMillis() - reference) / 1000
            blobPaint.alpha = alphaValue(current, 0.0).toInt()
            canvas.drawCircle(blobOneX, blobY.toFloat(), blobRadius, blobPaint)
            blobPaint.alpha = alphaValue(current, 0.15).toInt()
            canvas.drawCircle(blobTwoX, blobY.toFloat(), blobRadius, blobPaint)
            blobPaint.alpha = alphaValue(current, 0.3).toInt()
            canvas.drawCircle(blobThreeX, blobY.toFloat(), blobRadius, blobPaint)

            // Requests another frame about 16 ms later, roughly 60 a second, which is what drives
            // the animation.
            postInvalidateDelayed(16)
        }
    }

    /**
     * Triangle wave with a one-second period: MAX_ALPHA at whole seconds and MIN_ALPHA at half
     * seconds. For totalSeconds 1.25 and delay 0, the fraction is 0.25 and value is |0.25 - 0.5| *
     * 2 = 0.5, giving 32 + 223 * 0.5 = 143.5. Kotlin's mod keeps the fraction non-negative, so a
     * time of -0.15 maps to 0.85.
     */
    fun alphaValue(totalSeconds: Double, delay: Double): Float {
        val time = totalSeconds - delay
        val value = abs(time.mod(1.0) - 0.5) * 2
        return (MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * value).toFloat()
    }

    companion object {

        /**
         * Set once when the class is first loaded rather than per view, so every instance shares
         * the same phase.
         */
        private val reference = System.currentTimeMillis().toDouble()
        private const val MIN_ALPHA = 32.0
        private const val MAX_ALPHA = 255.0
    }
}
