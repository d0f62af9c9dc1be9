/*
 * Groups a class id with an object id, type and name, all nullable.
 */
package com.ixlavia.app.data.bean.body

data class GetEvaluationBody (
    val classId: String?,
    val objectId: String?,
    val objectType: String?,
    val objectName: String?
)
