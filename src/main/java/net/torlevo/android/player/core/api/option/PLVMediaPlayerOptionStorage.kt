/*
 * Keeps at most one option value per key, where keys match by category and key string. Entries
 * whose value is blank are never kept, and plus merges two stores into a new one.
 */
package net.torlevo.android.player.core.api.option

import kotlin.text.isBlank

/**
 * 配置项存储器
 */
class PLVMediaPlayerOptionStorage {

    private val options: MutableMap<PLVMediaPlayerOptionEnum, PLVMediaPlayerOption> = mutableMapOf()

    fun clean() = options.clear()

    operator fun get(option: PLVMediaPlayerOptionEnum): PLVMediaPlayerOption? {
        return options[option]
    }

    operator fun set(option: PLVMediaPlayerOptionEnum, value: PLVMediaPlayerOption) {
        options[option] = value
        // The entry is written first and then dropped if its value is empty or whitespace, so
        // setting a blank value clears any earlier entry for that key.
        if (value.value.isBlank()) {
            options.remove(option)
        }
    }

    /**
     * Returns a live view of the map's values, not a copy.
     */
    val values: Collection<PLVMediaPlayerOption>
        get() = options.values

    operator fun plus(other: PLVMediaPlayerOptionStorage): PLVMediaPlayerOptionStorage {
        val newStorage = PLVMediaPlayerOptionStorage()
        newStorage.options.putAll(this.options)
        // Entries from the right operand overwrite matching keys from the left, and neither
        // operand is changed.
        newStorage.options.putAll(other.options)
        return newStorage
    }
}
