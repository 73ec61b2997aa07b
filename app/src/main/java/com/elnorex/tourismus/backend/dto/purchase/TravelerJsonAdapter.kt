/*
 * Converts Traveler values to and from a JSON object with the keys firstName, lastName, birthday
 * and gender. fromJson reads keys in any order and skips unknown ones. After closing the object it
 * requires the three strings, while gender may be null or absent. toJson always writes the four
 * keys in that order and passes gender through its nullable adapter even when it is null.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TravelerJsonAdapter(moshi: Moshi) : JsonAdapter<Traveler>() {
    /**
     * selectName returns the position of the matched name, so this order must match branches 0 to
     * 3 of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "firstName",
        "lastName",
        "birthday",
        "gender"
    )

    /**
     * The same string adapter decodes firstName, lastName and birthday. This adapter keeps
     * birthday as plain text with no format check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "firstName"
    )

    private val nullableGenderAdapter: JsonAdapter<Gender?> = moshi.adapter(
        Gender::class.java, emptySet(),
        "gender"
    )

    override fun fromJson(reader: JsonReader): Traveler {
        var firstName: String? = null
        var lastName: String? = null
        var birthday: String? = null
        var gender: Gender? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    firstName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "firstName", "firstName",
                            reader
                        )
                }

                1 -> {
                    lastName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "lastName", "lastName",
                            reader
                        )
                }

                2 -> {
                    birthday = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "birthday", "birthday",
                            reader
                        )
                }

                3 -> {
                    // There is no null check here, so a JSON null and an absent gender key both
                    // give a null gender.
                    gender = nullableGenderAdapter.fromJson(reader)
                }

                -1 -> {
                    // selectName returned -1 without consuming the unknown name. The name and then
                    // its whole value, nested content included, are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Traveler(
            firstName = firstName
                ?: throw Util.missingProperty(
                    "firstName", "firstName",
                    reader
                ),
            lastName = lastName
                ?: throw Util.missingProperty("lastName", "lastName", reader),
            birthday = birthday
                ?: throw Util.missingProperty("birthday", "birthday", reader),
            gender = gender
        )
    }

    override fun toJson(writer: JsonWriter, value: Traveler?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("birthday")
        stringAdapter.toJson(writer, value.birthday)
        writer.name("gender")
        nullableGenderAdapter.toJson(writer, value.gender)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Traveler)"
    }
}
