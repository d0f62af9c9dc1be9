/*
 * Describes a selectable media bitrate by display name and ordering index, plus a shared automatic
 * entry.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import com.pelrinex.foundationsdk.component.exts.getString
import net.torlevo.android.player.business.R

/**
 * 媒体文件码率
 *
 * @property name 码率名称，建议使用类似”1080P“、”720P“、”360P“等
 * @property index 码率索引，此属性用于对同一清晰度的多码率文件进行区分排序
 * */
data class PLVMediaBitRate(
    val name: String,
    val index: Int
) {
    companion object {
        /**
         * The name is read once, when the companion initializes, and Int.MAX_VALUE outranks every
         * other Int index.
         */
        @JvmField
        val BITRATE_AUTO = PLVMediaBitRate(
            name = getString(R.string.plv_media_player_bitrate_auto),
            index = Int.MAX_VALUE
        )
    }
}
