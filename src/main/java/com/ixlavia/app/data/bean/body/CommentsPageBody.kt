/*
 * Pairs integer current and size with an optional comments model, same shape as ApplyListBody.
 */
package com.ixlavia.app.data.bean.body

data class CommentsPageBody(
        val current: Int,
        val size: Int,
        val model: CommentsPageModelBody?
)
