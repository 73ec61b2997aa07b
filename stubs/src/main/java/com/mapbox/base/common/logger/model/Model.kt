// Stand-in for Mapbox common's logger (mapbox-base, not served here): only what this app calls.
package com.mapbox.base.common.logger.model

/** The tag a log line is filed under. */
class Tag(val tag: String)

/** The text of a log line. */
class Message(val message: String)
