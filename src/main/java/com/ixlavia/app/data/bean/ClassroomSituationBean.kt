package com.ixlavia.app.data.bean

/**
 * 学习情况实体
 * @property classId String?
 * @property classroomId String?
 * @property courseId String?
 * @property courseUserId String?
 * @property finishTime String?
 * @property lastStudyTime String?
 * @property learningProgress Float
 * @property startTime String?
 * @property studentId String?
 * @property studyDuration Long
 * @property studyState String?
 * @property tenantId String?
 */
data class ClassroomSituationBean(
    val classId: String?,
    val classroomId: String?,
    val courseId: String?,
    val courseUserId: String?,
    val finishTime: String?,
    val lastStudyTime: String?,
    val learningProgress: Float,
    val startTime: String?,
    val studentId: String?,
    val studyDuration: Long,
    val studyState: String?,
    val tenantId: String?
)
