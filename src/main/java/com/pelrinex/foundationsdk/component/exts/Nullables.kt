/*
 * Runs the supplier once when it is created and keeps the result, or null if it throws, so callers
 * can fall back to a default.
 */
package com.pelrinex.foundationsdk.component.exts

import com.pelrinex.foundationsdk.utils.PLVSugarUtil

class Nullables<T> private constructor(
    private val value: T?
) {
    companion object {
        @JvmStatic
        fun <T> of(supplier: PLVSugarUtil.Supplier<T>): Nullables<T> {
            return Nullables(runCatching { supplier.get() }.getOrNull())
        }
    }

    fun getOrNull() = value

    fun getOrDefault(default: T) = value ?: default
}
