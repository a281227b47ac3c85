/*
 * Autocomplete field that shows a clear icon at its end while it holds text, and empties itself
 * when that icon is tapped. The view listens to its own text changes to show or hide the icon. A
 * touch listener checks whether a finger lifted over the icon's area. Because filtering is allowed
 * at any length, clearing the text reopens the suggestion list when an adapter is set.
 */
package com.valtavik.template.presentation.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.res.ResourcesCompat
import com.valtavik.template.R

class ClearableAutoCompleteTextView : AppCompatAutoCompleteTextView, TextWatcher {

    private var clearButton: Drawable? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Loaded once per view; its intrinsic width also sets the tap area for clearing.
        clearButton = ResourcesCompat.getDrawable(resources, R.drawable.ic_clear, null)
        setOnTouchListener{_, event->
            if (compoundDrawables[2] == null) {
                return@setOnTouchListener false
            }

            if (event.action != MotionEvent.ACTION_UP) {
                return@setOnTouchListener false
            }

            // Hit test measured from the right padding edge: for width 400, paddingRight 16 and an
            // icon 24 wide, a lift at x greater than 360 clears the text.
            if (event.x > width - paddingRight - clearButton!!.intrinsicWidth) {
                // Setting empty text fires onTextChanged, which also hides the icon and may open
                // the dropdown.
                setText("")
                setCompoundDrawables(null, null, null, null)
            }

            // Always returns false so normal touch handling, such as cursor placement and focus,
            // still runs.
            return@setOnTouchListener false
        }

        addTextChangedListener(this)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isNotEmpty()) {
            // The intrinsic-bounds variant is needed because the drawable was loaded without
            // bounds set.
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearButton, null)
        } else {
            setCompoundDrawables(null, null, null, null)

            if (adapter != null) {
                showDropDown()
            }
        }
    }

    /**
     * Returning true lets the dropdown filter and show even for empty text.
     */
    override fun enoughToFilter(): Boolean = true

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }
}
