/*
 * Pairs current and size Ints with an optional nested MeGroupIdBody model.
 */
package com.ixlavia.im.data.bean.body

data class MeGroupBody(
    val current: Int,
    val size: Int,
    val model: MeGroupIdBody?
) {
}
