/*
 * Holds two mutable lists of DictDetailBean entries; either list may be null.
 */
package com.ixlavia.app.data.bean

data class DictDataBean(
    val GLOBAL_EDUCATION: MutableList<DictDetailBean>?,
    val GLOBAL_NATION: MutableList<DictDetailBean>?
)
