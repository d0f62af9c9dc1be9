/*
 * Caches one instance per key for a single scope, creating missing ones through the provider
 * registered in PLVDependManager. Creation holds the provider's scopeLock and sets provider.scope
 * during onProvide, so the provider sees which scope it is building for. destroy calls onCleared
 * on lifecycle-aware instances and then empties the cache.
 */
package com.pelrinex.foundationsdk.component.di

class PLVDependInstanceRepo(private val scope: IPLVDependScope) {
    private val instances = HashMap<String, Any?>(16)

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getInstance(key: String): T {
        // containsKey, not a null check, so a cached null is returned instead of being provided
        // again.
        if (instances.containsKey(key)) {
            return instances[key] as T
        } else {
            // A key with no registered provider throws NullPointerException.
            val provider = PLVDependManager.dependenciesGraph[key]!!
            return lockWithScope(
                provider = provider,
                scope = scope,
                block = {
                    provider.onProvide() as T
                }
            ).also { instances[key] = it }
        }
    }

    fun destroy() {
        instances.values
            .filterIsInstance<IPLVLifecycleAwareDependComponent>()
            .forEach {
                it.onCleared()
            }
        instances.clear()
    }

    private fun <T> lockWithScope(
        provider: PLVDependModule.LazyProvider<*>,
        scope: IPLVDependScope,
        block: (PLVDependModule.LazyProvider<*>) -> T
    ): T {
        synchronized(provider.scopeLock) {
            provider.scope = scope
            val instance = block(provider)
            provider.scope = null
            return instance
        }
    }
}
