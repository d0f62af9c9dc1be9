/*
 * Holds the to-do items listed under one date string.
 */
package com.ixlavia.app.data.bean

data class TodoBean(val date: String?,val items: MutableList<TodoItemBean>?)
