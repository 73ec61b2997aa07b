/*
 * Lazily creates one instance from the argument of the first get call, using double-checked
 * locking on a volatile field. Arguments of later calls are ignored, and the creator is dropped
 * after use.
 */
package com.elnorex.tourismus.common

open class SingletonHolder<out T, in A>(private var creator: ((A) -> T)?) {
    @Volatile private var value: T? = null

    operator fun get(arg: A): T {
        val checkedValue = value
        if (checkedValue != null) {
            return checkedValue
        }

        return synchronized(this) {
            val checkedValue2 = value
            if (checkedValue2 != null) {
                checkedValue2
            } else {
                val createdValue = creator!!(arg)
                value = createdValue
                creator = null
                createdValue
            }
        }
    }
}
