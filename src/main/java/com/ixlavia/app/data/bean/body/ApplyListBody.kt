/*
 * Pairs integer current and size with an optional model; any Int value is accepted.
 */
package com.ixlavia.app.data.bean.body

data class ApplyListBody(
        val current: Int,
        val size: Int,
        val model: ApplyListModelBody?
)
