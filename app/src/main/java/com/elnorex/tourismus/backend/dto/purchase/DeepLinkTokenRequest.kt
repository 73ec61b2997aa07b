/*
 * Request body carrying a single token string for Moshi.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeepLinkTokenRequest(
    val token: String
)
