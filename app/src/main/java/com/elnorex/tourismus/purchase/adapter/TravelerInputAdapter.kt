/*
 * Drives an editable list of traveler forms backed by a shared ValueLiveData list. It exposes
 * formValid, which becomes true only when every traveler's validity LiveData holds true. Adding or
 * removing a traveler publishes a new copy of the list, tells the RecyclerView the exact change,
 * and adds or removes that model's validity source on the mediator. resubscribeValidity registers
 * every current model again. data.value must be non-null whenever any method runs.
 */
package com.elnorex.tourismus.purchase.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.common.ValueLiveData
import com.elnorex.tourismus.purchase.gender.TravelerInputViewHolder
import com.elnorex.tourismus.purchase.model.TravelerModel

class TravelerInputAdapter(
  private val fragmentManager: FragmentManager,
  private val data: ValueLiveData<List<TravelerModel>>,
) : RecyclerView.Adapter<TravelerInputViewHolder>() {

  /**
   * Only the first row ever bound by this adapter instance gets automatic focus.
   */
  private var firstBind = true

  val formValid: MediatorLiveData<Boolean> = MediatorLiveData()

  override fun onBindViewHolder(holder: TravelerInputViewHolder, position: Int) {
    holder.bind(data.value!![position])
    if (firstBind) {
      // Posting defers focusing until the row is laid out and attached, which requestFocus and the
      // keyboard need.
      holder.itemView.post(FocusInputRunnable(holder))
      firstBind = false
    }
    holder.itemView.findViewById<ImageButton>(R.id.travellerDetailRemoveButton)
      .setOnClickListener { if (holder.adapterPosition != RecyclerView.NO_POSITION) removeTraveler(holder.adapterPosition) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelerInputViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_traveller_detail_input, parent, false)
    return TravelerInputViewHolder(view, fragmentManager)
  }

  fun addTraveler() {
    val newValue: MutableList<TravelerModel> = mutableListOf()
    newValue.addAll(data.value!!)
    newValue.add(TravelerModel())
    data.value = newValue
    // The new traveler is the last element, for example the fourth traveler is inserted at index
    // 3.
    notifyItemInserted(data.value!!.size - 1)

    // Subscribe new model
    val newTraveler = newValue.last()
    observeValidity(newTraveler.validity)
  }

  /**
   * Re-register all models to the formValid LiveData.
   */
  fun resubscribeValidity() {
    // MediatorLiveData.addSource rejects a source that is already registered with a different
    // observer, and each observeValidity call creates a new lambda, so every source is removed
    // before any is added again.
    data.value!!.forEach {
      formValid.removeSource(it.validity)
    }
    data.value!!.forEach {
      observeValidity(it.validity)
    }
    notifyDataSetChanged()
  }

  /**
   * The parameter shadows the list property. Inside, data is one validity LiveData, while
   * checkValidity reads the adapter's list.
   */
  private fun observeValidity(data: LiveData<Boolean>) {
    formValid.addSource(data){
      formValid.value = checkValidity()
    }
  }

  /**
   * A null validity counts as invalid. With an empty list all() returns true.
   */
  private fun checkValidity() = data.value!!.all { it.validity.value == true }

  private fun removeTraveler(position: Int) {
    val newValue: MutableList<TravelerModel> = mutableListOf()
    newValue.addAll(data.value!!)
    // Unregister the listener
    val removedModel = newValue.removeAt(position)
    // Dropped before the new list is published, so the removed model can no longer change
    // formValid.
    formValid.removeSource(removedModel.validity)

    // Re-publish the new list
    data.value = newValue
    // Recomputed by hand because removing a source triggers no observer.
    formValid.value = checkValidity()
    notifyItemRemoved(position)

    // Refresh the rest
    if (position != data.value!!.size) {
      notifyItemRangeChanged(position, data.value!!.size - position + 1)
    }
  }

  override fun getItemCount(): Int {
    return data.value!!.size
  }

  // Focuses the first name input and opens the soft keyboard for it.
  private class FocusInputRunnable(private val holder: TravelerInputViewHolder) : Runnable {
    override fun run() {
      holder.itemView.findViewById<EditText>(R.id.travellerDetailFirstNameInput)
        .requestFocus()
      // Cast as nullable, so when the service is unavailable the field is still focused and no
      // keyboard is requested.
      val imm = holder.itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
      imm?.showSoftInput(holder.itemView.findViewById(R.id.travellerDetailFirstNameInput), InputMethodManager.SHOW_IMPLICIT)
    }
  }
}
