package com.ixlavia.app.data.bean.body

//直播时观看记录的上报body
data class LiveViewLogBody(
    val activityContentId: String?,
    val activityId: String?,
    val classId: String?,
    val classroomId: String?,
    val courseId: String?,
    val studentId: String?,
    val studyDuration: String?,
    val learnIp: String?
)
