/*
 * Course progress and last-classroom data; every field is a nullable String, so counts need
 * parsing before arithmetic.
 */
package com.ixlavia.app.data.bean

data class CourseSituationBean(
    val classLearnProcess: String?,
    val classroomTotal: String?,
    val courseId: String?,
    val courseLearnProcess: String?,
    val finishUserCount: String?,
    val finishClassroomTotal: String?,
    val lastClassroomId: String?,
    val lastClassroomName: String?
)
