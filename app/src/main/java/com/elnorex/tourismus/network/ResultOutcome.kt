/*
 * Successful outcome wrapping non-null data, which Outcome's dataOrNull returns.
 */
package com.elnorex.tourismus.network

data class ResultOutcome<out T : Any>(
    val data: T
) : Outcome<T>()
