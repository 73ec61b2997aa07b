package com.elnorex.tourismus.category

import androidx.lifecycle.Observer

/**
 * Wrap a lambda for [LiveData] observation.
 */
internal class FunctionObserver<T>(private val callback: (T) -> Unit) : Observer<T> {

    /**
     * Forwards every emitted value unchanged to the wrapped lambda.
     */
    override fun onChanged(t: T) {
        callback(t)
    }

}
