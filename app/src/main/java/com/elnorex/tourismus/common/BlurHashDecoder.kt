/*
 * Turns a BlurHash string into a blurred Bitmap. The first character gives the size of the
 * component grid and the second gives the AC scale. The remaining character groups decode into
 * linear RGB coefficients, and composeBitmap sums cosine bases for every pixel. A null hash, a
 * hash that is too short, or a length that does not match the grid gives null instead of an
 * exception.
 */
package com.elnorex.tourismus.common

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

object BlurHashDecoder {

  /**
   * Maps each of the 83 symbols to its digit value in order. For example, '0' is 0, 'A' is 10, 'a'
   * is 36 and '#' is 62.
   */
  private val characterValues = (('0'..'9') +
    ('A'..'Z') +
    ('a'..'z') +
    listOf('#', '$', '%', '*', '+', ',', '-', '.', ':', ';', '=', '?', '@', '[', ']', '^', '_', '{', '|', '}', '~'))
    .mapIndexed { index, character -> character to index }
    .toMap()

  fun decode(blurHash: String?, width: Int, height: Int, punch: Float = 1f): Bitmap? {
    if (blurHash == null || blurHash.length < 6) return null

    val numCompEnc = decode83(blurHash, 0, 1)
    // For example, a first character worth 16 gives numCompX = 16 % 9 + 1 = 8 and numCompY = 16 /
    // 9 + 1 = 2. The hash must then be 4 + 2 * 8 * 2 = 36 characters long.
    val numCompX = (numCompEnc % 9) + 1
    val numCompY = (numCompEnc / 9) + 1
    if (blurHash.length != 4 + 2 * numCompX * numCompY) return null

    val maxValueEnc = decode83(blurHash, 1, 2)
    // A single digit from 0 to 82 gives a maxValue from 1/166 up to 83/166, which is 0.5.
    val maxValue = (maxValueEnc + 1) / 166f
    val colors = Array(numCompX * numCompY) { i ->
      when (i) {
        // The DC term reads four characters, at positions 2 to 5. Each AC term i reads the two
        // characters at 4 + 2i, so term 1 reads positions 6 and 7.
        0 -> decodeDC(decode83(blurHash, 2, 6))
        else -> decodeAC(decode83(blurHash, 4 + i * 2, 6 + i * 2), maxValue * punch)
      }
    }

    return composeBitmap(width, height, numCompX, numCompY, colors)
  }

  private fun decode83(str: String, from: Int, to: Int): Int {
    var result = 0
    for (i in from until to) {
      // A character outside the alphabet is skipped and leaves result unchanged, so decoding does
      // not fail on it.
      characterValues[str[i]]?.let {
        result = result * 83 + it
      }
    }
    return result
  }

  private fun decodeDC(colorEnc: Int): FloatArray {
    val r = colorEnc shr 16
    val g = (colorEnc shr 8) and 255
    val b = colorEnc and 255
    return floatArrayOf(srgbToLinear(r), srgbToLinear(g), srgbToLinear(b))
  }

  private fun decodeAC(value: Int, maxValue: Float): FloatArray {
    // The value holds three base-19 digits. Each digit minus 9, divided by 9, lies in -1..1; it is
    // then squared with its sign kept and scaled. So digit 18 gives +maxValue, 0 gives -maxValue
    // and 9 gives 0.
    val r = value / (19 * 19)
    val g = (value / 19) % 19
    val b = value % 19
    return floatArrayOf(
      signPow((r - 9) / 9f) * maxValue,
      signPow((g - 9) / 9f) * maxValue,
      signPow((b - 9) / 9f) * maxValue
    )
  }

  private fun signPow(value: Float): Float = value.pow(2).withSign(value)

  private fun composeBitmap(width: Int, height: Int, numCompX: Int, numCompY: Int, colors: Array<FloatArray>): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    for (y in 0 until height) {
      for (x in 0 until width) {
        var r = 0f
        var g = 0f
        var b = 0f
        for (j in 0 until numCompY) {
          for (i in 0 until numCompX) {
            // Component (0, 0) has a basis of 1 at every pixel, so the DC colour sets the overall
            // average tone.
            val basis =
              (cos(Math.PI * x * i / width) * cos(Math.PI * y * j / height)).toFloat()
            val color = colors[i + j * numCompX]
            r += color[0] * basis
            g += color[1] * basis
            b += color[2] * basis
          }
        }
        bitmap.setPixel(x, y, Color.rgb(linearToSrgb(r), linearToSrgb(g), linearToSrgb(b)))
      }
    }
    return bitmap
  }

  private fun srgbToLinear(value: Int): Float = (value / 255f).let { if (it <= 0.04045f) it / 12.92f else ((it + 0.055f) / 1.055f).pow(2.4f) }

  /**
   * The value is clamped to 0..1 first, and the added 0.5 rounds to the nearest channel value from
   * 0 to 255.
   */
  private fun linearToSrgb(value: Float): Int = value.coerceIn(0f, 1f).let { if (it <= 0.0031308f) it * 12.92f * 255f + 0.5f else (1.055f * it.pow(1 / 2.4f) - 0.055f) * 255f + 0.5f }.toInt()
}
