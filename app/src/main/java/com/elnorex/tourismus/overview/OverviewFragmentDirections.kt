/*
 * Builds the navigation action from the overview to the categories destination, carrying the
 * selected PoiCategoryType in a Bundle under ARG_SELECTED_CATEGORY_TYPE. Callers get it only
 * through actionOverviewToCategories, which defaults the type to MUSEUMS.
 */
package com.elnorex.tourismus.overview

import androidx.navigation.NavDirections
import android.os.Bundle
import android.os.Parcelable
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import java.io.Serializable

class OverviewFragmentDirections private constructor() {
    companion object {
        fun actionOverviewToCategories(selectedCategoryType: PoiCategoryType = PoiCategoryType.MUSEUMS): NavDirections =
            ActionOverviewToCategories(selectedCategoryType)
    }

    private class ActionOverviewToCategories(
            private val selectedCategoryType: PoiCategoryType = PoiCategoryType.MUSEUMS
        ) : NavDirections {
            override fun getActionId(): Int = R.id.action_overviewFragment_to_categoriesFragment

            /**
             * Stores the type as Parcelable if its class implements Parcelable, otherwise as
             * Serializable. If the type is neither, the bundle is returned empty.
             */
            override fun getArguments(): Bundle {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(PoiCategoryType::class.java)) {
                    result.putParcelable("ARG_SELECTED_CATEGORY_TYPE", this.selectedCategoryType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(PoiCategoryType::class.java)) {
                    result.putSerializable("ARG_SELECTED_CATEGORY_TYPE", this.selectedCategoryType as Serializable)
                }
                return result
            }

            /**
             * Equal only to another instance of the same class with an equal category type, which
             * agrees with hashCode below.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return javaClass == other?.javaClass && selectedCategoryType == (other as ActionOverviewToCategories).selectedCategoryType
            }

            override fun hashCode(): Int = this.selectedCategoryType.hashCode()

            override fun toString(): String = "ActionOverviewFragmentToCategoriesFragment("+"ARGSELECTEDCATEGORYTYPE=" + selectedCategoryType + ")"
        }
}
