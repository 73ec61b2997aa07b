// Stand-in for Mapbox common (not served here): only what this app calls.
package com.mapbox.common.core.module

import android.util.Log
import com.mapbox.base.common.logger.Logger
import com.mapbox.base.common.logger.model.Message
import com.mapbox.base.common.logger.model.Tag

/** The library loader and the logger shared by the Mapbox modules. */
object CommonSingletonModuleProvider {

    /** The stand-in has no native code, so there is no native library to load. */
    val loaderInstance = LibraryLoader { }

    /** Writes to the Android log. */
    val loggerInstance = object : Logger {
        override fun i(tag: Tag?, msg: Message, tr: Throwable?) {
            Log.i(tag?.tag ?: "Mapbox", msg.message, tr)
        }
    }
}

fun interface LibraryLoader {
    fun load(name: String)
}
