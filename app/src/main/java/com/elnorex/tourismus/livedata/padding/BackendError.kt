package com.elnorex.tourismus.livedata.padding

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.elnorex.tourismus.backend.dto.purchase.ErrorResponse
import com.elnorex.tourismus.common.BackendException
import n.j_2

fun j_2.getBackendError(context: Context): ErrorResponse {
    val exception = getBackendException()
    return ErrorResponse(
        errorCode = exception.errorCode,
        retryAllowed = exception.retryAllowed,
        message = exception.message ?: exception.resolveMessage(context.resources),
        errorId = exception.errorId
    )
}

fun j_2.getBackendException() : BackendException =
    when (val response = parseErrorResponse()) {
        is ErrorResponse -> BackendException(response)
        else -> BackendException("DCS-InvJson-${a()}", -1, true)
    }

/**
 * Builds a new Moshi instance per call, and parse failures are printed and reported as null.
 */
private fun j_2.parseErrorResponse(): ErrorResponse? = try {
    val moshi = Moshi.Builder().build()
    val dataAdapter: JsonAdapter<ErrorResponse> = moshi.adapter(ErrorResponse::class.java)
    // Null at any step of this chain yields null.
    c()?.d()?.s()?.let { dataAdapter.fromJson(it) }
} catch (e: Exception) {
    e.printStackTrace()
    null
}
