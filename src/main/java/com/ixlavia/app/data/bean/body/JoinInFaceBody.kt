package com.ixlavia.app.data.bean.body

//人脸识别进入直播间body
data class JoinInFaceBody(val classId: String?,val classroomId: String?, val studentId: String?)
