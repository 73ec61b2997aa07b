/*
 * Failure outcome carrying the thrown cause; Outcome<Nothing> fits every Outcome type.
 */
package com.elnorex.tourismus.network

data class ErrorOutcome(
    val cause: Throwable
) : Outcome<Nothing>()
