package net.torlevo.android.player.core.api.vo

/**
 * 关联 URL 的媒体资源
 *
 * @param url 媒体资源链接
 * @param headers 请求资源需要的请求头，默认为 null
 */
data class PLVUrlMediaDataSource(
    val url: String,
    val headers: Map<String, String>? = null
) : PLVMediaDataSource()
