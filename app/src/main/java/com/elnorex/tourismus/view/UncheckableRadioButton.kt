/*
 * A radio button that unchecks when tapped again while checked, by clearing its parent group.
 */
package com.elnorex.tourismus.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.elnorex.tourismus.R

class UncheckableRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    override fun toggle() {
        // The parent must be a RadioGroup, or the cast throws.
        if (!isChecked) {
            super.toggle()
        } else {
            (parent as RadioGroup).clearCheck()
        }
    }
}
