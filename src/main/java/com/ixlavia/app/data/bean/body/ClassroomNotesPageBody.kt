/*
 * Pairs integer current and size with a non-null ClassroomNodesBody model.
 */
package com.ixlavia.app.data.bean.body

data class ClassroomNotesPageBody(
    val current: Int,
    val size: Int,
    val model: ClassroomNodesBody
)
