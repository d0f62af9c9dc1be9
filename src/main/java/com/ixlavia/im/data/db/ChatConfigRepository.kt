/*
 * Stores string settings as ChatConfig rows keyed by name, adding, overwriting, reading or
 * deleting one key, or loading every row into a map.
 */
package com.ixlavia.im.data.db

import java.util.HashMap

object ChatConfigRepository : ChatBaseRepository<ChatConfig, String>() {

    fun queryConfigs(): HashMap<String, String> {
        val list = innerQueryAll()
        val map = HashMap<String, String>(list.size)
        for (config in list) {
            // When several rows share a key, the later row in the query result overwrites the
            // earlier one.
            map[config.key] = config.value
        }
        return map
    }

    fun add(key: String, value: String) {
        val config = ChatConfig().apply {
            this.key = key
            this.value = value
        }
        createOrUpdate(config)
    }

    fun queryValue(key: String): String? {
        return innerQueryById(key)?.value
    }

    fun delete(key: String) {
        innerDeleteById(key)
    }
}
