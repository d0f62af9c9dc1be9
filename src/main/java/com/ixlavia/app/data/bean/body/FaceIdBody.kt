package com.ixlavia.app.data.bean.body

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so one body can be built from partial class and course details.
 * Parcelable, so the face check screen can take it in its arguments.
 */
@Parcelize
data class FaceIdBody(
    val appid: String?,
    val studentId: String?,
    val userId: String?,
    val classId: String?,
    val classroomId: String?,
    val courseId: String?,
    val classroomName: String?,
    val courseName: String?,
    val name: String?,
) : Parcelable
