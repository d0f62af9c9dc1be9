/*
 * Root type for every playable resource, sealed and Parcelable, with parceling left to each
 * subclass while describeContents is shared. The companion factories are the entry points: one
 * builds a network URL resource with optional headers, and the others build a VOD resource either
 * from explicit arguments or through a builder lambda.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcelable
import kotlin.jvm.JvmStatic

/**
 * 播放资源
 * */
sealed class PLVMediaResource : Parcelable {
    /**
     * Zero tells Android that no subclass carries file descriptors in its parcel.
     */
    override fun describeContents() = 0

    companion object {

        /**
         * 网络资源
         * 网络资源的播放地址可以包含请求参数，因此对于有鉴权的地址应添加相关请求头参数
         *
         * @param url 请求地址
         * @param headers 请求参数
         * */
        @JvmOverloads
        @JvmStatic
        fun url(
            url: String,
            headers: Map<String, String>? = null,
        ): PLVUrlMediaResource {
            return PLVUrlMediaResource(url, headers)
        }

        /**
         * 点播资源
         * */
        inline fun vod(
            block: PLVVodMediaResource.Builder.() -> Unit
        ): PLVVodMediaResource {
            // Inline, so the block is expanded at the call site, and construction is handed to
            // PLVVodMediaResource.build.
            return PLVVodMediaResource.build(block)
        }

        /**
         * 点播资源
         *
         * @param videoId 视频ID
         * @param authentication 账号鉴权信息
         * @param viewerParam 观看者参数
         * @param localVideoSearchPaths 本地视频搜索路径
         * */
        @JvmOverloads
        @JvmStatic
        fun vod(
            videoId: String,
            authentication: PLVVodAuthentication,
            viewerParam: PLVViewerParam,
            localVideoSearchPaths: List<String> = emptyList()
        ): PLVVodMediaResource {
            return PLVVodMediaResource(videoId, authentication, viewerParam, localVideoSearchPaths)
        }
    }
}
