/*
 * Adds typed lookups to a lazy provider. A class is looked up by its full name as the tag, and the
 * result is cast without a check.
 */
package net.torlevo.android.player.business.library

import com.pelrinex.foundationsdk.component.di.PLVDependModule

abstract class LazyProviderExt<T> : PLVDependModule.LazyProvider<T>() {

    fun <T> innerGet(clazz: Class<T>) = innerGet<T>(clazz.name)

    fun <T> innerGet(tag: String): T {
        @Suppress("UNCHECKED_CAST")
        return get(tag) as T
    }

}
