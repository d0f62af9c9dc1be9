/*
 * Defines player option keys, each identified by a category (format, codec or player) plus a key
 * string and carrying a default value. The companion factories build keys in one category each,
 * and the public constants use the player category. The Internal object holds further
 * format-category keys that are visible only inside the module. Calling value() on a key produces
 * a PLVMediaPlayerOption pairing that key with a concrete string, which
 * PLVMediaPlayerOptionStorage then keys by this class.
 */
package net.torlevo.android.player.core.api.option

/**
 * 播放器配置（Enum枚举）
 *
 * 这个类别主要负责管理播放器的配置项。包括各种播放器的设置项，如解码器选择、缓冲区大小等。
 */
data class PLVMediaPlayerOptionEnum(
    val category: PLVMediaPlayerOptionCategory,
    val key: String,
    val defaultValue: String,
) {

    /**
     * Equality compares only category and key and ignores defaultValue, so two keys differing only
     * in their default are equal and share one entry in PLVMediaPlayerOptionStorage.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class.java != other::class.java) return false
        other as PLVMediaPlayerOptionEnum
        if (category != other.category) return false
        if (key != other.key) return false
        return true
    }

    /**
     * Hashes the same two fields that equals compares, keeping equal keys in the same hash bucket
     * even when their defaults differ.
     */
    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    /**
     * A null value becomes the empty string, so storing the result in PLVMediaPlayerOptionStorage
     * removes that key instead of keeping an entry.
     */
    fun value(value: String?): PLVMediaPlayerOption {
        return PLVMediaPlayerOption(this, value ?: "")
    }

    companion object {

        /**
         * 是否开启硬解
         */
        @JvmField
        val USE_MEDIA_CODEC = playerOption("mediacodec", "0")

        /**
         * 起播时跳转的位置
         */
        @JvmField
        val SEEK_AT_START = playerOption("seek-at-start", "0")

        /**
         * 准备完成后是否自动开始播放
         */
        @JvmField
        val START_ON_PREPARED = playerOption("start-on-prepared", "1")

        /**
         * 准备完成后是否渲染画面
         */
        @JvmField
        val RENDER_ON_PREPARED = playerOption("render-on-prepared", "0")

        /**
         * 是否开启精准seek
         */
        @JvmField
        val ENABLE_ACCURATE_SEEK = playerOption("enable-accurate-seek", "0")

        /**
         * 最大缓冲区大小
         */
        @JvmField
        val MAX_BUFFER_SIZE = playerOption("max-buffer-size", "15" + "728640")

        /**
         * Format配置
         * @param key 配置Key
         * @param defaultValue 配置默认值
         * @return 配置类型
         */
        @JvmStatic
        @JvmOverloads
        fun formatOption(key: String, defaultValue: String = ""): PLVMediaPlayerOptionEnum {
            // @JvmOverloads also generates a one-argument overload for Java callers, which uses
            // the empty-string default.
            return PLVMediaPlayerOptionEnum(PLVMediaPlayerOptionCategory.CATEGORY_FORMAT, key, defaultValue)
        }

        /**
         * Codec配置
         * @param key 配置Key
         * @param defaultValue 配置默认值
         * @return 配置类型
         */
        @JvmStatic
        @JvmOverloads
        fun codecOption(key: String, defaultValue: String = ""): PLVMediaPlayerOptionEnum {
            return PLVMediaPlayerOptionEnum(PLVMediaPlayerOptionCategory.CATEGORY_CODEC, key, defaultValue)
        }

        /**
         * Player配置
         * @param key 配置Key
         * @param defaultValue 配置默认值
         * @return 配置类型
         */
        @JvmStatic
        @JvmOverloads
        fun playerOption(key: String, defaultValue: String = ""): PLVMediaPlayerOptionEnum {
            return PLVMediaPlayerOptionEnum(PLVMediaPlayerOptionCategory.CATEGORY_PLAYER, key, defaultValue)
        }
    }

    /**
     * 内部使用的配置项，非特殊配置请勿使用
     */
    internal object Internal {

        /**
         * All entries here are format-category keys, and those created without a default get the
         * empty string.
         */
        val FF_CONST = formatOption("ff_const", "0")

        val HLS_PRIVATE = formatOption("hls_private", "0")

        val KEY_SEED = formatOption("key_seed", "0")

        val KEY_TOKEN = formatOption("key_token")

        val VIEWER_ID = formatOption("viewerid")

        val IP_ADDR = formatOption("ip_addr")

        val IP_HOST = formatOption("ip_host")

        val IP_ADDR_SSL = formatOption("ip_addr_ssl")

        val IP_HOST_SSL = formatOption("ip_host_ssl")

        val IP_ADDR_KEY = formatOption("ip_addr_key")

        val IP_HOST_KEY = formatOption("ip_host_key")

        val USER_AGENT = formatOption("user_agent")
    }
}
