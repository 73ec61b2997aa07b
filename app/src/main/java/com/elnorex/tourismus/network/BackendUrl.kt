package com.elnorex.tourismus.network

/** The system property that points every backend client at one server, e.g. the stand-in on this machine. */
const val BACKEND_PROPERTY = "tourismus.backend"

/** The base URL a backend client uses: the [BACKEND_PROPERTY] setting, or the client's own default. */
fun backendUrl(default: String): String = System.getProperty(BACKEND_PROPERTY) ?: default
