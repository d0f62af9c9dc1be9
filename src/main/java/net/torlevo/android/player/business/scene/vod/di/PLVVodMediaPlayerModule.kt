/*
 * Registers how each part of the VOD player scene is built, in one PLVDependModule where every
 * entry is keyed by a class's fully qualified name and constructed inside an onProvide override.
 * Recipes fetch their dependencies through innerGet, so the graph forms layers: the mediator and
 * local data source take no arguments, the data sources feed the repository, the repository and
 * mediator feed the exception logger and the scene coroutine scope, those feed the use cases, the
 * use cases are bundled into one aggregate, and the view model sits on top. Each innerGet call
 * sits inside an onProvide body, so it runs only when that provider is invoked, not while this
 * apply block registers entries.
 */
package net.torlevo.android.player.business.scene.vod.di

import com.pelrinex.foundationsdk.component.di.PLVDependModule
import net.torlevo.android.player.business.library.LazyProviderExt
import net.torlevo.android.player.business.library.PLVDependModuleExt
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaNetworkDataSource
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.PLVVodMediaPlayerViewModel
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.error.PLVVodMediaPlayerExceptionLogger
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.PLVVodMediaPlayerViewModelUseCases
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoJsonUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoTokenUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaDataSourceUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaInfoUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodPlayerErrorHandleUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodQosTraceUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodRememberPlayProgressUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodViewLogUseCase

/**
 * 类描述: 依赖注入管理器
 */

val vodMediaPlayerModule: PLVDependModule = PLVDependModuleExt().apply {
    // The mediator has no constructor arguments, yet the network data source, exception logger,
    // scene scope, all eight use cases and the view model request it, so most of the graph hangs
    // from this node.
    innerProvide(PLVVodMediaPlayerDataMediator::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaPlayerDataMediator()
        }
    })
    // Of the data sources only this one is handed the mediator; the local source below is built
    // with no arguments.
    innerProvide(PLVVodMediaNetworkDataSource::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaNetworkDataSource(
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    innerProvide(PLVVodMediaLocalDataSource::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaLocalDataSource()
        }
    })
    // Arguments follow the repository constructor's order: network, local, then the elog source.
    // No innerProvide call in this block registers PLVElogLocalDataSource, so that lookup is not
    // served by these entries.
    innerProvide(PLVVodMediaPlayerRepo::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaPlayerRepo(
                innerGet(PLVVodMediaNetworkDataSource::class.java),
                innerGet(PLVVodMediaLocalDataSource::class.java),
                innerGet(PLVElogLocalDataSource::class.java)
            )
        }
    })
    // The logger takes PLVMediaPlayerGlobalCoroutineScope, which also has no entry in this block,
    // rather than the scene scope. The scene scope below already requests this logger, so asking
    // for PLVVodMediaPlayerCoroutineScope here would make the two recipes depend on each other.
    innerProvide(PLVVodMediaPlayerExceptionLogger::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaPlayerExceptionLogger(
                innerGet(PLVMediaPlayerGlobalCoroutineScope::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java),
                innerGet(PLVVodMediaPlayerRepo::class.java),
            )
        }
    })
    // Building the scene scope therefore builds the logger, and through it the repository, first.
    // The view-log, error-handling, QoS and remember-progress use cases and the view model all
    // take this scope as their first argument.
    innerProvide(PLVVodMediaPlayerCoroutineScope::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaPlayerCoroutineScope(
                innerGet(PLVVodMediaPlayerDataMediator::class.java),
                innerGet(PLVVodMediaPlayerExceptionLogger::class.java),
            )
        }
    })
    // The JSON and token use cases need the same two dependencies in the same order, repository
    // then mediator.
    innerProvide(VodGetVideoJsonUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodGetVideoJsonUseCase(
                innerGet(PLVVodMediaPlayerRepo::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    // Depends on the mediator alone; it is also passed as the second argument of
    // VodMediaDataSourceUseCase below.
    innerProvide(VodMediaInfoUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodMediaInfoUseCase(
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    innerProvide(VodGetVideoTokenUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodGetVideoTokenUseCase(
                innerGet(PLVVodMediaPlayerRepo::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    // The only use case built from other use cases. VodRememberPlayProgressUseCase is registered
    // further down, and naming it here works because this innerGet runs only when onProvide is
    // invoked.
    innerProvide(VodMediaDataSourceUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodMediaDataSourceUseCase(
                innerGet(PLVVodMediaPlayerRepo::class.java),
                innerGet(VodMediaInfoUseCase::class.java),
                innerGet(VodRememberPlayProgressUseCase::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    // View-log and remember-progress share one argument order: scene scope, repository, mediator.
    innerProvide(VodViewLogUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodViewLogUseCase(
                innerGet(PLVVodMediaPlayerCoroutineScope::class.java),
                innerGet(PLVVodMediaPlayerRepo::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    // Unlike the view-log and QoS use cases, error handling needs no repository, only the scene
    // scope and the mediator.
    innerProvide(VodPlayerErrorHandleUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodPlayerErrorHandleUseCase(
                innerGet(PLVVodMediaPlayerCoroutineScope::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    // Here the repository comes last rather than second, so argument order must be checked against
    // each constructor rather than copied from a neighbouring entry.
    innerProvide(VodQosTraceUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodQosTraceUseCase(
                innerGet(PLVVodMediaPlayerCoroutineScope::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java),
                innerGet(PLVVodMediaPlayerRepo::class.java)
            )
        }
    })
    // Also requested by VodMediaDataSourceUseCase above, so changing its dependencies changes what
    // building that use case pulls in.
    innerProvide(VodRememberPlayProgressUseCase::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return VodRememberPlayProgressUseCase(
                innerGet(PLVVodMediaPlayerCoroutineScope::class.java),
                innerGet(PLVVodMediaPlayerRepo::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java)
            )
        }
    })
    // The eight innerGet calls follow the aggregate constructor's parameter order. A new use case
    // needs its own innerProvide entry plus a matching innerGet in the right position here.
    innerProvide(PLVVodMediaPlayerViewModelUseCases::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaPlayerViewModelUseCases(
                innerGet(VodGetVideoJsonUseCase::class.java),
                innerGet(VodMediaInfoUseCase::class.java),
                innerGet(VodGetVideoTokenUseCase::class.java),
                innerGet(VodMediaDataSourceUseCase::class.java),
                innerGet(VodViewLogUseCase::class.java),
                innerGet(VodPlayerErrorHandleUseCase::class.java),
                innerGet(VodQosTraceUseCase::class.java),
                innerGet(VodRememberPlayProgressUseCase::class.java)
            )
        }
    })
    // Top of the graph: following its four arguments through innerGet reaches every other entry
    // registered in this block.
    innerProvide(PLVVodMediaPlayerViewModel::class.java.name, object : LazyProviderExt<Any>() {
        override fun onProvide(): Any {
            return PLVVodMediaPlayerViewModel(
                innerGet(PLVVodMediaPlayerCoroutineScope::class.java),
                innerGet(PLVVodMediaPlayerRepo::class.java),
                innerGet(PLVVodMediaPlayerViewModelUseCases::class.java),
                innerGet(PLVVodMediaPlayerDataMediator::class.java),
            )
        }
    })
}
