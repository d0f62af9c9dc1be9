/*
 * Holds the VOD use cases a view model needs as one object, so they can be passed as a single
 * constructor argument; it only keeps references.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

internal class PLVVodMediaPlayerViewModelUseCases(
    val videoJsonUseCase: VodGetVideoJsonUseCase,
    val mediaInfoUseCase: VodMediaInfoUseCase,
    val videoTokenUseCase: VodGetVideoTokenUseCase,
    val mediaDataSourceUseCase: VodMediaDataSourceUseCase,
    val viewLogUseCase: VodViewLogUseCase,
    val playerErrorHandleUseCase: VodPlayerErrorHandleUseCase,
    val qosTraceUseCase: VodQosTraceUseCase,
    val rememberPlayProgressUseCase: VodRememberPlayProgressUseCase,
)
