/*
 * Binds one traveller's input row to a mutable TravelerModel. Text watchers, the gender radio
 * group and the birthday picker write straight into the model, and leaving a name field shows the
 * model's validation error for it. Every bind replaces the row's listeners before it puts the
 * stored values back into the views, so a recycled row edits only the traveller it now shows. Rows
 * are numbered from their adapter position, and only rows after the first show the remove button.
 */
package com.elnorex.tourismus.purchase.gender

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Gender
import com.elnorex.tourismus.category.viewholder.TypedViewHolder
import com.elnorex.tourismus.purchase.picker.DatePickerDialogFragment
import com.elnorex.tourismus.purchase.model.TravelerModel
import java.util.Date

class TravelerInputViewHolder(itemView: View, private val fragmentManager: FragmentManager) :
    TypedViewHolder<TravelerModel>(itemView) {

    private val context = itemView.context

    override fun bind(item: TravelerModel) {
        // adapterPosition is read once per bind; it is -1 while the holder has no adapter
        // position, which hides the remove button and numbers the row 0.
        val position = adapterPosition
        with(itemView.findViewById<ImageButton>(R.id.travellerDetailRemoveButton)) { visibility = if (position > 0) View.VISIBLE else View.GONE }

        with(itemView.findViewById<RadioGroup>(R.id.travellerDetailGenderGroup)) {
            // The listener is set before check(), so checking the stored gender passes through it
            // and writes that gender back. With no matching gender, check(-1) clears the selection
            // and the listener sets the gender to null.
            setOnCheckedChangeListener(GenderCheckedListener(item))
            check(when (item.gender) {
                Gender.MALE -> R.id.travellerDetailGenderMale
                Gender.FEMALE -> R.id.travellerDetailGenderFemale
                Gender.DIVERSE -> R.id.travellerDetailGenderOther
                else -> -1
            })
        }

        with(itemView.findViewById<EditText>(R.id.travellerDetailFirstNameInput)) {
            // The previous bind's watcher is kept in the view's tag and removed first. Otherwise
            // every rebind would add one more watcher, and typing would write into each traveller
            // this row has ever shown.
            removeTextChangedListener(tag as TextWatcher?)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(p0: Editable?) {
                    item.firstName = p0?.toString()
                }
            }.also { tag = it })
            // setOnFocusChangeListener replaces the previous listener, so no tag bookkeeping is
            // needed here, unlike for the watchers.
            setOnFocusChangeListener(FirstNameFocusListener(this, this@TravelerInputViewHolder, item))
        }

        with(itemView.findViewById<EditText>(R.id.travellerDetailSurnameInput)) {
            removeTextChangedListener(tag as TextWatcher?)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(p0: Editable?) {
                    item.lastName = p0?.toString()
                }
            }.also { tag = it })
            setOnFocusChangeListener(SurnameFocusListener(this, this@TravelerInputViewHolder, item))
            setOnEditorActionListener(
                SurnameEditorActionListener(
                    this,
                    this@TravelerInputViewHolder,
                    item
                )
            )
        }

        with(itemView.findViewById<TextView>(R.id.travellerDetailDateOfBirthInput)) {
            // The birth date is only set through the picker opened by tapping this label.
            setOnClickListener {
                showBirthdayPicker(item)
            }
        }

        with(itemView.findViewById<TextView>(R.id.travellerDetailPersonNumber)) {
            // Rows are numbered from 1: adapter position 0 shows as person 1, and position 2 as
            // person 3.
            text = this@TravelerInputViewHolder.context.getString(R.string.enter_traveler_data_person_number, position + 1)
        }

        // These run after the watchers are attached, so they also write the names back into the
        // model; a null name is stored back as empty text rather than null.
        itemView.findViewById<EditText>(R.id.travellerDetailFirstNameInput).setText(item.firstName ?: "")
        itemView.findViewById<EditText>(R.id.travellerDetailSurnameInput).setText(item.lastName ?: "")
        itemView.findViewById<TextView>(R.id.travellerDetailDateOfBirthInput).text = item.formatBirthDate()
    }

    /**
     * Seeds the picker with the stored birth date; a picked date goes into the model, and the
     * label is refreshed from it at once.
     */
    private fun showBirthdayPicker(model: TravelerModel) {
        val dialog = DatePickerDialogFragment(
            model.birthDate,
            object : (Date) -> Unit {
                override fun invoke(date: Date) {
                    model.birthDate = date
                    itemView.findViewById<TextView>(R.id.travellerDetailDateOfBirthInput).text = model.formatBirthDate()
                }
            }
        )
        // The position lets a picker rebuilt after recreation find this traveller.
        dialog.arguments = bundleOf("travelerPosition" to adapterPosition)
        dialog.show(fragmentManager, "BirthdayPicker")
    }

    private class GenderCheckedListener(private val model: TravelerModel) :
        RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            // Any other id, including -1 when the selection is cleared, leaves the traveller
            // without a gender.
            model.gender = when (checkedId) {
                R.id.travellerDetailGenderFemale -> Gender.FEMALE
                R.id.travellerDetailGenderMale -> Gender.MALE
                R.id.travellerDetailGenderOther -> Gender.DIVERSE
                else -> null
            }
        }
    }

    private class FirstNameFocusListener(
        private val editText: EditText,
        private val holder: TravelerInputViewHolder,
        private val model: TravelerModel
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Validation runs only when the field loses focus, so no error appears while the user
            // is still typing.
            if (!hasFocus) {
                holder.itemView.findViewById<EditText>(R.id.travellerDetailFirstNameInput).error =
                    model.getFirstNameError(editText.context)
            }
        }
    }

    private class SurnameFocusListener(
        private val editText: EditText,
        private val holder: TravelerInputViewHolder,
        private val model: TravelerModel
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                holder.itemView.findViewById<EditText>(R.id.travellerDetailSurnameInput).error =
                    model.getLastNameError(editText.context)
            }
        }
    }

    // On "next", opens the birthday picker if no date is set yet, otherwise hides the keyboard.
    private class SurnameEditorActionListener(
        private val editText: EditText,
        private val holder: TravelerInputViewHolder,
        private val model: TravelerModel
    ) : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    if (model.birthDate == null) {
                        holder.showBirthdayPicker(model)
                    } else {
                        val imm =
                            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                                    as InputMethodManager?
                        imm?.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                    // Returning true consumes the action, so the keyboard's own move to the next
                    // field does not also happen.
                    true
                }
                else -> false
            }
        }
    }
}
