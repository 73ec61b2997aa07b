package com.elnorex.tourismus.network

/**
 * Private constructor makes INSTANCE the sole LoadingState; compare by identity.
 */
object LoadingState : Outcome<Nothing>()
