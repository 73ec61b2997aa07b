/*
 * Holds an image url and its blurHash; the annotation has Moshi use PoiImageJsonAdapter.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiImage(
    val url: String,
    val blurHash: String
)
