/*
 * Reads and writes PoiImage as a JSON object whose keys url and blurHash are both required and
 * non-null. One String adapter serves both fields. fromJson skips any other key and builds the
 * image only after the object closes.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PoiImageJsonAdapter(moshi: Moshi) : JsonAdapter<PoiImage>() {
    /**
     * Index 0 is url and index 1 is blurHash, matching fromJson's branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("url", "blurHash")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): PoiImage {
        var url: String? = null
        var blurHash: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                // An explicit null fails here, while a missing key fails when the PoiImage is
                // built.
                1 -> blurHash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blurHash", "blurHash", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PoiImage(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            blurHash = blurHash ?: throw Util.missingProperty("blurHash", "blurHash", reader),
        )
    }

    override fun toJson(writer: JsonWriter, image: PoiImage?) {
        if (image == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, image.url)
        writer.name("blurHash")
        stringAdapter.toJson(writer, image.blurHash)
        writer.endObject()
    }

    /**
     * 30 = 21 prefix characters, 8 for PoiImage and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("PoiImage").append(')')
    }
}
