// Stand-in for Mapbox common's logger (mapbox-base, not served here): only what this app calls.
package com.mapbox.base.common.logger

import com.mapbox.base.common.logger.model.Message
import com.mapbox.base.common.logger.model.Tag

interface Logger {
    /** Logs [msg] at info level. */
    fun i(tag: Tag?, msg: Message, tr: Throwable? = null)
}
