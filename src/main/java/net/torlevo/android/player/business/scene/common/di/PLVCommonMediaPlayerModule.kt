/*
 * Builds the shared dependency module that registers the global coroutine scope and the local elog
 * data source, each keyed by its fully qualified class name. Consumers must look them up with that
 * exact name string.
 */
package net.torlevo.android.player.business.scene.common.di

import com.pelrinex.foundationsdk.component.di.PLVDependModule
import net.torlevo.android.player.business.library.LazyProviderExt
import net.torlevo.android.player.business.library.PLVDependModuleExt
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource

/**
 * 用于声明一些播放器SDK通用的依赖Provider
 */
val commonMediaPlayerModule: PLVDependModule = PLVDependModuleExt().apply {

    // onProvide returns the singleton object itself, so every lookup yields the same scope
    // instance no matter how often it runs.
    this.innerProvide(PLVMediaPlayerGlobalCoroutineScope::class.java.name, object : LazyProviderExt<Any?>() {
        override fun onProvide(): Any? {
            return PLVMediaPlayerGlobalCoroutineScope
        }
    })

    this.innerProvide(PLVElogLocalDataSource::class.java.name, object : LazyProviderExt<Any?>() {
        override fun onProvide(): Any? {
            return PLVElogLocalDataSource
        }
    })

}
