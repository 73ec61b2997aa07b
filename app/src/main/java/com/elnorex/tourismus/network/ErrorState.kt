package com.elnorex.tourismus.network

/**
 * Private constructor makes INSTANCE the sole ErrorState; compare by identity.
 */
object ErrorState : Outcome<Nothing>()
