/*
 * Computes the result of onLazyInit on the first get and returns that cached result afterwards.
 */
package com.pelrinex.foundationsdk.component.exts

abstract class Lazy<T> {

    private val value = lazy { onLazyInit() }

    fun get() = value.value

    fun isInitialized() = value.isInitialized()

    abstract fun onLazyInit(): T

}
