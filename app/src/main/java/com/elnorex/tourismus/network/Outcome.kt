package com.elnorex.tourismus.network

/**
 * Covariant in T, so an ErrorOutcome fits wherever any Outcome<T> is expected.
 */
sealed class Outcome<out T : Any> {
    /** The data of a [ResultOutcome], or null for any other outcome. */
    val dataOrNull: T? get() = (this as? ResultOutcome<T>)?.data
}
