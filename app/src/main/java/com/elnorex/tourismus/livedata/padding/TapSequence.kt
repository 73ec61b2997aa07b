package com.elnorex.tourismus.livedata.padding

/**
 * The time window is measured from firstTap, not from the previous tap.
 */
data class TapSequence(
    /**
     * Timestamp of the first tap that started this sequence.
     */
    val firstTap: Long,
    /**
     * Contains the number of taps that have occurred in this sequence.
     */
    var countedTaps: Int
)
