/*
 * A single header name/value pair, compared by exact name and value, so differently cased names
 * are unequal; toHeaderLine ends with CRLF for raw heads.
 */
package app.cache.header

class HeaderField(val name: String, val value: String) {
    fun toHeaderLine(): String = "$name: $value\r\n"

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is HeaderField -> false
        name != other.name -> false
        value != other.value -> false
        else -> true
    }

    override fun hashCode() = name.hashCode() * 31 + value.hashCode()

    override fun toString(): String = "$name: $value"
}
