/*
 * A small builder language for dependency modules. dependModule builds a PLVDependModuleExt,
 * provide registers a lambda under a class name or a tag, and get resolves by the same keys.
 */
@file:JvmName("PLVDependModuleExtKt")

package net.torlevo.android.player.business.library

import com.pelrinex.foundationsdk.component.di.PLVDependModule

inline fun <reified T : Any> PLVDependModuleExt.provide(
    noinline provider: LazyProviderExt<*>.() -> T) {
    // The key is T's full class name, the same key that get<T>() looks up.
    innerProvide(T::class.java.name, object : LazyProviderExt<T>() {
        override fun onProvide(): T {
            // Calls the lambda with this provider as its receiver, so get() inside the lambda can
            // resolve other entries.
            return provider()
        }
    })
}

/**
 * T is not reified here, so the entry is reachable only through get(tag) with the same tag.
 */
inline fun <T> PLVDependModuleExt.provide(tag: String,
    noinline provider: LazyProviderExt<*>.() -> T) {
    innerProvide(tag, object : LazyProviderExt<T>() {
        override fun onProvide(): T {
            return provider()
        }
    })
}

inline fun <reified T : Any> LazyProviderExt<*>.get(): T {
    return innerGet(T::class.java)
}

inline fun <T> LazyProviderExt<*>.get(tag: String): T {
    return innerGet<T>(tag)
}

inline fun dependModule(block: PLVDependModuleExt.() -> Unit): PLVDependModule {
    return PLVDependModuleExt().apply(block)
}
