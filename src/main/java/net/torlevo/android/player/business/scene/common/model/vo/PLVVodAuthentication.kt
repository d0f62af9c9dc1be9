package net.torlevo.android.player.business.scene.common.model.vo

/**
 * 点播鉴权信息
 * */
sealed class PLVVodAuthentication(
    open val secretKey: String
) : PLVAuthentication()
