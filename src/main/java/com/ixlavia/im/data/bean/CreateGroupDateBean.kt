/*
 * Wrapper that holds an optional GroupBean under a single data field.
 */
package com.ixlavia.im.data.bean

data class CreateGroupDateBean(
    val data: GroupBean?,
)
