/*
 * Error body with a code, a retry flag, a message and a numeric id, all required.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
    val errorCode: String,
    val retryAllowed: Boolean,
    val message: String,
    val errorId: Int
)
