/*
 * Lists the category types and ties each one to Android resource ids: a color, a display string,
 * and three drawables for the map dot, the map pin and the pin card. Moshi's standard enum adapter
 * matches JSON values against these constant names, so renaming a constant changes which JSON
 * strings decode. color turns the stored color id into a usable color value.
 */
package com.elnorex.tourismus.backend.dto

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elnorex.tourismus.R

@Suppress("unused")
enum class PoiCategoryType(
    @ColorRes val colorRes: Int,
    @StringRes val stringRes: Int,
    @DrawableRes val mapDotRes: Int,
    @DrawableRes val mapPinRes: Int,
    @DrawableRes val mapPinCardRes: Int
) {
    /**
     * Arguments follow the constructor order of color, string, dot, pin and pin card. All are Int,
     * so swapping two drawable ids would still compile.
     */
    MUSEUMS(R.color.green_light, R.string.zhcard_category_MUSEUMS, R.drawable.ic_dot_museum, R.drawable.ic_pin_museum, R.drawable.ic_pin_museum_card),
    TRANSPORT(R.color.blue_light, R.string.zhcard_category_TRANSPORT, R.drawable.ic_dot_boat, R.drawable.ic_pin_boats, R.drawable.ic_pin_boats_card),
    TOURS(R.color.red, R.string.zhcard_category_TOURS, R.drawable.ic_dot_tours, R.drawable.ic_pin_tours, R.drawable.ic_pin_tours_card),
    RESTAURANTS(R.color.orange, R.string.zhcard_category_RESTAURANTS, R.drawable.ic_dot_restaurant, R.drawable.ic_pin_restaurants, R.drawable.ic_pin_restaurants_card),
    NIGHTLIFE(R.color.violet, R.string.zhcard_category_NIGHTLIFE, R.drawable.ic_dot_nightlife, R.drawable.ic_pin_nightlife, R.drawable.ic_pin_nightlife_card),
    SHOPPING(R.color.yellow, R.string.zhcard_category_SHOPPING, R.drawable.ic_dot_shopping, R.drawable.ic_pin_shopping, R.drawable.ic_pin_shopping_card),
    FAMILY_OFFERS(R.color.green, R.string.zhcard_category_FAMILY_OFFERS, R.drawable.ic_dot_family, R.drawable.ic_pin_family, R.drawable.ic_pin_family_card),
    WELLNESS(R.color.pink, R.string.zhcard_category_WELLNESS, R.drawable.ic_dot_wellness, R.drawable.ic_pin_wellness, R.drawable.ic_pin_wellness_card),
    /**
     * From here on every constant uses R.color.black, so only the first eight categories have
     * distinct colors.
     */
    BARS_LOUNGES(R.color.black, R.string.zhcard_category_BARS_LOUNGES, R.drawable.ic_dot_bar, R.drawable.ic_pin_bar, R.drawable.ic_pin_bar_card),
    CULTURE(R.color.black, R.string.zhcard_category_CULTURE, R.drawable.ic_dot_culture, R.drawable.ic_pin_culture, R.drawable.ic_pin_culture_card),
    NATURE(R.color.black, R.string.zhcard_category_NATURE, R.drawable.ic_dot_recreation, R.drawable.ic_pin_recreation, R.drawable.ic_pin_recreation_card),
    ATTRACTIONS(R.color.black, R.string.zhcard_category_ATTRACTIONS, R.drawable.ic_dot_attractions, R.drawable.ic_pin_attraction, R.drawable.ic_pin_attraction_card),
    SPORT(R.color.black, R.string.zhcard_category_SPORT, R.drawable.ic_dot_sport, R.drawable.ic_pin_sport, R.drawable.ic_pin_sport_card),
    ACCOMMODATION(R.color.black, R.string.zhcard_category_ACCOMMODATION, R.drawable.ic_dot_accomodation, R.drawable.ic_pin_accomodation, R.drawable.ic_pin_accomodation_card),
    FOUNTAINS(R.color.black, R.string.zhcard_category_FOUNTAINS, R.drawable.ic_dot_fountains, R.drawable.ic_pin_fountains, R.drawable.ic_pin_fountains_card),
    /**
     * ZUERI_WC_GENERAL and ZUERI_WC_NON_WHEEL share the same dot, pin and card drawables and
     * differ only in their string, so their images are identical.
     */
    ZUERI_WC_GENERAL(R.color.black, R.string.zhcard_category_ZUERI_WC_GENERAL, R.drawable.ic_dot_toilet, R.drawable.ic_pin_wc, R.drawable.ic_pin_wc_card),
    ZUERI_WC_WHEEL(R.color.black, R.string.zhcard_category_ZUERI_WC_WHEEL, R.drawable.ic_dot_wheelchair, R.drawable.ic_pin_wheelchair, R.drawable.ic_pin_wheelchair_card),
    ZUERI_WC_NON_WHEEL(R.color.black, R.string.zhcard_category_ZUERI_WC_NON_WHEEL, R.drawable.ic_dot_toilet, R.drawable.ic_pin_wc, R.drawable.ic_pin_wc_card),
    PICNIC(R.color.black, R.string.zhcard_category_PICNIC, R.drawable.ic_dot_picknick, R.drawable.ic_pin_picknick, R.drawable.ic_pin_picknick_card),
    PLAYGROUND(R.color.black, R.string.zhcard_category_PLAYGROUND, R.drawable.ic_dot_playground, R.drawable.ic_pin_playground, R.drawable.ic_pin_playground_card);

    /**
     * Resolves colorRes through Context.getColor, which returns an ARGB int styled for the
     * context's theme and throws Resources.NotFoundException for an unknown id.
     */
    fun color(context: Context) = context.getColor(colorRes)
}
