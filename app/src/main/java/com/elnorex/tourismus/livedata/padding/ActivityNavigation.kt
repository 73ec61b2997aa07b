/*
 * Activity extensions that start the map or purchase screen with explicit intents.
 */
package com.elnorex.tourismus.livedata.padding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.map.MapActivity
import com.elnorex.tourismus.purchase.PurchaseHostActivity

fun Activity.startMapActivity() {
    Intent(
        this,
        MapActivity::class.java
    ).also {
        startActivity(it)
    }
}

/**
 * Each extra is added only when its argument is non-null, so the map screen sees an absent key
 * rather than a placeholder; the poi id is stored as an Int under ARG_POI_ID and the category type
 * as a Serializable under ARG_SELECTED_CATEGORY_TYPE.
 */
fun Activity.startMapActivity(selectedPoiId: Int?, selectedCategoryType: PoiCategoryType?) {
    Intent(
        this,
        MapActivity::class.java
    ).also {
        it.putExtras(
            Bundle().apply {
                selectedPoiId?.let { poiId ->
                    putInt("ARG_POI_ID", poiId)
                }
                selectedCategoryType?.let { categoryType ->
                    putSerializable("ARG_SELECTED_CATEGORY_TYPE", categoryType)
                }
            }
        )
        startActivity(it)
    }
}

fun Activity.startPurchaseHostActivity() {
    Intent(
        this,
        PurchaseHostActivity::class.java
    ).also {
        startActivity(it)
    }
}
