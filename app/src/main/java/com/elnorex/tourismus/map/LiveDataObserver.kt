package com.elnorex.tourismus.map

import androidx.lifecycle.Observer

/**
 * Adapts a function to a LiveData [Observer].
 */
internal class LiveDataObserver<T>(private val block: (value: T) -> Unit) : Observer<T> {

    /**
     * Forwards every LiveData value to block.
     */
    override fun onChanged(value: T) {
        block(value)
    }
}
