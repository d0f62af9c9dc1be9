/*
 * Paged to-do request: page index and page size around a filter model.
 */
package com.ixlavia.app.data.bean.body

data class ToDoListBody(
    val current: Int,
    val size: Int,
    val model: ToDoModelBody
)
