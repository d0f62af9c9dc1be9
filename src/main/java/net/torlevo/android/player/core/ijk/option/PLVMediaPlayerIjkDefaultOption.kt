/*
 * Fills the given option storage with a fixed set of IjkPlayer defaults: player, format and codec
 * options, each keyed by its category and name. Every value is stored as a string, so numeric
 * settings are written as text.
 */
package net.torlevo.android.player.core.ijk.option

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage

/**
 * 默认的 IjkPlayer Option
 */
fun setupDefaultOption(storage: PLVMediaPlayerOptionStorage) {
    // Every key here is distinct, so no entry is lost to a later duplicate. The overlay format
    // number is turned into a string to match the other values.
    val defaultOptions = mapOf(
        // overlay 像素格式
        PLVMediaPlayerOptionEnum.playerOption("overlay-format") to 842225234.toString(),
        PLVMediaPlayerOptionEnum.playerOption("soundtouch") to "1",
        PLVMediaPlayerOptionEnum.playerOption("force-seek-zeroth-to-first") to "1",
        PLVMediaPlayerOptionEnum.playerOption("framedrop") to "1",

        PLVMediaPlayerOptionEnum.formatOption("allowed_extensions") to "ALL",
        PLVMediaPlayerOptionEnum.formatOption("max_open_fail") to "10",
        PLVMediaPlayerOptionEnum.formatOption("reconnect") to "1",
        PLVMediaPlayerOptionEnum.formatOption("timeout") to "30000000", // 30 秒超时
        PLVMediaPlayerOptionEnum.formatOption("dns_cache_clear") to "1",

        PLVMediaPlayerOptionEnum.codecOption("skip_loop_filter") to "8"
    )
    // mapOf keeps insertion order, so options reach the storage in the order they are listed
    // above.
    for ((key, value) in defaultOptions) {
        storage[key] = PLVMediaPlayerOption(key = key, value = value)
    }
}
