/*
 * Holds the reply to a video token request: a status envelope with code, message and status,
 * wrapping an optional Data record that carries the token, its expiry and viewer details.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

data class PLVVodVideoTokenRequestResultVO(val code: Int?,
    val data: Data?,
    val message: String?,
    val status: String?) {
    /**
     * Every field is nullable, so readers must null-check values such as token and expiredTime
     * before using them.
     */
    data class Data(val appId: String?,
        val createdTime: Long?,
        val disposable: Boolean?,
        val expiredTime: Long?,
        val extraParams: String?,
        val token: String?,
        val traceId: String?,
        val ttl: Int?,
        val type: String?,
        val userId: String?,
        val videoId: String?,
        val viewerId: String?,
        val viewerIp: String?,
        val viewerName: String?) {

    }
}
