/*
 * Process-wide registry that holds key-to-provider bindings from added modules and one
 * PLVDependScopeManager per scope. get resolves a key through the current global scope, so
 * setGlobalScope or switchStore must run first. switchStore turns a ViewModelStore into a scope
 * with PLVDependScope.byViewModelStore. destroyScope drops a scope's manager, clears its instances
 * and unsets the scope if it is current.
 */
package com.pelrinex.foundationsdk.component.di

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object PLVDependManager {
    internal val dependenciesGraph =
        LinkedHashMap<String, PLVDependModule.LazyProvider<*>>()
    private val scopeManagers = LinkedHashMap<IPLVDependScope, PLVDependScopeManager>()

    private var currentScope: IPLVDependScope? = null

    @JvmStatic
    fun getInstance(): PLVDependManager = this

    @JvmStatic
    fun globalScope(): PLVDependScopeManager {
        // Throws NullPointerException if no global scope has been set or the current one was
        // destroyed.
        return onScope(currentScope!!)
    }

    @JvmStatic
    fun onScope(scope: IPLVDependScope): PLVDependScopeManager {
        // A scope equal to one seen before reuses its manager, and therefore its cached instances.
        return scopeManagers.getOrPut(scope) {
            PLVDependScopeManager(scope)
        }
    }

    @Synchronized
    fun switchStore(storeOwner: ViewModelStoreOwner): PLVDependManager {
        return switchStore(storeOwner.viewModelStore)
    }

    @Synchronized
    fun switchStore(store: ViewModelStore): PLVDependManager {
        setGlobalScope(PLVDependScope.byViewModelStore(store))
        return this
    }

    @JvmStatic
    fun setGlobalScope(scope: IPLVDependScope?) {
        currentScope = scope
    }

    @JvmOverloads
    fun addModule(module: PLVDependModule, override: Boolean = false): PLVDependManager {
        // The first binding for a key wins. A later module replaces it only when override is true.
        module.dependencies.forEach { (key, provider) ->
            if (!dependenciesGraph.containsKey(key) || override) {
                dependenciesGraph[key] = provider
            }
        }
        return this
    }

    @Synchronized
    fun <T> get(clazz: Class<T>): T {
        // The key is the class's fully qualified name, so providers must be registered under that
        // exact string.
        return get(clazz.name)
    }

    @Synchronized
    fun <T> get(key: String): T {
        return globalScope().get(key)
    }

    @JvmStatic
    fun destroyScope(scope: IPLVDependScope) {
        scopeManagers.remove(scope)?.repo?.destroy()
        if (currentScope == scope) {
            currentScope = null
        }
    }
}
