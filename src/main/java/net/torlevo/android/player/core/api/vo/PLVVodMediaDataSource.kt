/*
 * Describes a VOD resource by its URL, optional in-memory m3u8 bytes and optional request headers.
 * It overrides data-class equality so the byte array is compared by content, not by reference.
 */
package net.torlevo.android.player.core.api.vo

/**
 * 关联 Vod 的媒体资源
 *
 * @param url 媒体资源链接
 * @param m3u8Data 对应的 m3u8 数据
 * @param headers 请求该媒体资源需要的请求头，默认为 null
 */
data class PLVVodMediaDataSource(
    val url: String,
    val m3u8Data: ByteArray? = null,
    val headers: Map<String, String>? = null
) : PLVMediaDataSource() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PLVVodMediaDataSource

        if (url != other.url) return false
        // Two null playlists count as equal. A null playlist and a non-null one never do.
        if (m3u8Data != null) {
            if (other.m3u8Data == null) return false
            if (!m3u8Data.contentEquals(other.m3u8Data)) return false
        } else if (other.m3u8Data != null) return false
        return headers == other.headers
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + (m3u8Data?.contentHashCode() ?: 0)
        result = 31 * result + (headers?.hashCode() ?: 0)
        return result
    }
}
