package app.cache.header

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * HTTP dates (RFC 7231 7.1.1.1): written in the IMF-fixdate form, read in that form and in the two
 * obsolete ones.
 */
object HttpDate {
    private const val IMF_FIXDATE = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"
    private val READ_FORMATS = listOf(IMF_FIXDATE, "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy")

    /** A new formatter per call, because SimpleDateFormat is not thread-safe. */
    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT")
        isLenient = false
    }

    fun format(date: Date): String = formatter(IMF_FIXDATE).format(date)

    fun parse(text: String): Date? = READ_FORMATS.asSequence().mapNotNull { pattern ->
        val position = ParsePosition(0)
        formatter(pattern).parse(text, position)?.takeIf { position.index == text.length }
    }.firstOrNull()
}

/** Null when the text is no HTTP date. */
fun String.parseHttpDate(): Date? = HttpDate.parse(trim())
