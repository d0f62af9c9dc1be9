/*
 * Gives one scope a synchronized lookup by class name or key and passes creation and caching to
 * its own repo.
 */
package com.pelrinex.foundationsdk.component.di

class PLVDependScopeManager(scope: IPLVDependScope) {
    internal val repo: PLVDependInstanceRepo = PLVDependInstanceRepo(scope)

    @Synchronized
    fun <T> get(clazz: Class<T>): T {
        return get(clazz.name)
    }

    @Synchronized
    fun <T> get(key: String): T {
        return repo.getInstance(key)
    }
}
