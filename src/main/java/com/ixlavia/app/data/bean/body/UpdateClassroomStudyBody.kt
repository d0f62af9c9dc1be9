/*
 * Request payload reporting a student's classroom study session, duration and optional
 * video-finished flag.
 */
package com.ixlavia.app.data.bean.body

data class UpdateClassroomStudyBody(
    val classroomId : String?,
    val lastStudyTime : String?,
    val studentId : String?,
    val studyDuration : Long,
    val classId : String?,
    val courseId : String?,
    val learnIp : String? = null,
    val isFinishedVideo : Int? = null
)
