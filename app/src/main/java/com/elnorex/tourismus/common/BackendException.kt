/*
 * Carries a backend error's code, id and retry flag as a Throwable. It is built either field by
 * field or from an ErrorResponse.
 */
package com.elnorex.tourismus.common

import android.content.res.Resources
import androidx.annotation.StringRes
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.ErrorResponse

data class BackendException(
  val errorCode : String,
  val errorId : Int,
  val retryAllowed : Boolean,
  override val message : String? = null,
  @StringRes private val messageRes: Int = R.string.error_general,
  override val cause : Throwable? = null
) : Throwable(message, cause) {

  constructor(errorResponse: ErrorResponse): this(
    errorResponse.errorCode,
    errorResponse.errorId,
    errorResponse.retryAllowed,
    errorResponse.message
  )

  /**
   * The text shown to users comes from messageRes, not from message. The ErrorResponse constructor
   * always leaves messageRes at the general error string.
   */
  fun resolveMessage(resources: Resources): String = resources.getString(messageRes)
}
