/*
 * Turns a Retrofit HTTP failure into the app's backend error types by parsing the error body as
 * JSON with Moshi.
 */
package com.elnorex.tourismus.livedata.padding

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.elnorex.tourismus.backend.dto.purchase.ErrorResponse
import com.elnorex.tourismus.common.BackendException
import retrofit2.HttpException

/**
 * Uses the exception's own message if present; otherwise the text comes from resolveMessage with
 * the context's resources.
 */
fun HttpException.getBackendError(context: Context): ErrorResponse {
    val exception = getBackendException()
    return ErrorResponse(
        errorCode = exception.errorCode,
        retryAllowed = exception.retryAllowed,
        message = exception.message ?: exception.resolveMessage(context.resources),
        errorId = exception.errorId
    )
}

/**
 * If the body is absent or not valid JSON, falls back to a code built from the HTTP status, e.g.
 * status 500 gives DCS-InvJson-500.
 */
fun HttpException.getBackendException() : BackendException =
    when (val response = parseErrorResponse()) {
        is ErrorResponse -> BackendException(response)
        else -> BackendException("DCS-InvJson-${code()}", -1, true)
    }

/**
 * Any read or parse failure is printed and turned into null, so an unreadable body leads to the
 * fallback.
 */
private fun HttpException.parseErrorResponse(): ErrorResponse? = try {
    val moshi = Moshi.Builder().build()
    val dataAdapter: JsonAdapter<ErrorResponse> = moshi.adapter(ErrorResponse::class.java)
    response()?.errorBody()?.string()?.let { dataAdapter.fromJson(it) }
} catch (e: Exception) {
    e.printStackTrace()
    null
}
