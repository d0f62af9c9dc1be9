/*
 * Holds a value that only set can change, and notifies listeners after each change. onMutate
 * listeners run on every change, and onMutateOnce listeners remove themselves after their first
 * call.
 */
package com.pelrinex.foundationsdk.component.exts

class MutableValue<T> {

    var current: T? = null
        private set(v) {
            field = v
            // Iterating a copy lets a once-listener remove itself during the loop without a
            // ConcurrentModificationException.
            val listeners = onMutateListeners.toMutableList()
            listeners.forEach {
                @Suppress("UNCHECKED_CAST")
                it.onMutate(v as T)
            }
        }

    fun set(value: T) {
        current = value
    }


    interface OnMutateListener<T> {

        fun onMutate(value: T)
    }


    private val onMutateListeners = mutableListOf<OnMutateListener<T>>()

    fun onMutate(block: (T) -> Unit) {
        onMutateListeners.add(object : OnMutateListener<T> {
            override fun onMutate(value: T) {
                block(value)
            }
        })
    }

    fun onMutateOnce(block: (T) -> Unit) {
        onMutateListeners.add(OnMutateOnceListener(block))
    }

    inner class OnMutateOnceListener(private val block: (T) -> Unit) : OnMutateListener<T> {

        override fun onMutate(value: T) {
            block(value)
            onMutateListeners.remove(this)
        }
    }
}
