/*
 * Maps a render type to a new render view built with the given context, or to no view at all. Each
 * call makes a fresh instance.
 */
package net.torlevo.android.player.core.api.render

import android.content.Context

/**
 * 创建渲染View的工厂类
 */
object PLVMediaPlayerRenderViewFactory {

    /**
     * 创建渲染View
     *
     * @param type 渲染类型
     */
    @JvmStatic
    fun create(context: Context, type: PLVMediaPlayerRenderType): IPLVMediaPlayerRenderView? {
        return when(type){
            PLVMediaPlayerRenderType.RENDER_TYPE_NONE -> {
                // NONE gives null, so callers must check for a missing view before calling asView.
                null
            }
            PLVMediaPlayerRenderType.RENDER_TYPE_SURFACE_VIEW -> {
                PLVMediaPlayerSurfaceRenderView(context)
            }
            PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW -> {
                PLVMediaPlayerTextureRenderView(context)
            }
        }
    }

}
