package com.ixlavia.app.data.bean

/**
 * One page of to-do groups; records may be null even when total is nonzero.
 */
data class TodoListBean(
    val current : Int,
    val pages : Int,
    val size : Int,
    val total : Int,
    val records : MutableList<TodoBean>?
)
