/*
 * Shows a POI category label: onCreate reads the category from the fragment arguments, and
 * onViewCreated, which runs after it, sets the label's text and color from it.
 */
package com.elnorex.tourismus.poiDetail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategoryType

class CityPoiDetailFragment : Fragment(R.layout.fragment_city_poi_detail) {

  private var categoryType: PoiCategoryType? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // With no category the label keeps whatever the layout defines.
    categoryType?.let { category ->
      requireView().findViewById<TextView>(R.id.poi_detail_category).apply {
        setText(category.stringRes)
        setTextColor(this@CityPoiDetailFragment.resources.getColor(category.colorRes, null))
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The safe cast gives null when the argument is missing or of another type.
    categoryType = arguments?.getSerializable("ARG_SELECTED_CATEGORY_TYPE") as? PoiCategoryType
  }

}
