package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.PuidLoginBean
import com.ixlavia.app.data.bean.StudentEvaluateBean
import com.ixlavia.app.data.bean.body.PuidLoginBody
import com.ixlavia.app.data.bean.body.UpdateClassroomStudyBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall

/**
 * Each endpoint pairs a public suspend wrapper with a private request function that turns the
 * response envelope into a ResultData.
 */
class RemoteDataSource  {

    //PUID登录
    private suspend fun requestPuidLogin(puid: String): ResultData<PuidLoginBean> {
        val body = PuidLoginBody("PUID", puid)
        val response = RetrofitClient().service.puidLogin(body)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //课堂详情
    suspend fun getClassRoomDetail(id: String): ResultData<ClassRoomDetailBean> {
        // The public methods route each request through safeApiCall, so failures thrown during the
        // call are handled there, while server-side codes are mapped by the private request
        // function.
        return safeApiCall { requestClassRoomDetail(id) }
    }

    private suspend fun requestClassRoomDetail(id: String): ResultData<ClassRoomDetailBean> {
        // A new RetrofitClient is built on every request, so no client state is shared between
        // calls.
        val response = RetrofitClient().service.getClassRoomDetail(id)
        // Only code 0 counts as success. Any other code becomes an ErrorMessage carrying the
        // server's code and msg, and data is not read.
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //更新课堂学习情况
    suspend fun updateClassroomStudy(classroomId: String, lastStudyTime: String, studentId: String, studyDuration: Long
                                     , classId: String,courseId: String
    ): ResultData<Any> {
        return safeApiCall { requestUpdateClassroomStudy(classroomId, lastStudyTime, studentId, studyDuration, classId, courseId) }
    }

    private suspend fun requestUpdateClassroomStudy(classroomId: String, lastStudyTime: String, studentId: String, studyDuration: Long
                                                    , classId: String,courseId: String
    ): ResultData<Any> {
        // The constructor arguments are positional and mostly Strings, so their order must match
        // the body's fields exactly; a swap is not caught by the type checker.
        val body=UpdateClassroomStudyBody(classroomId,lastStudyTime,studentId,studyDuration,classId,courseId)
        val response = RetrofitClient().service.updateClassroomStudy(body)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }
    //学生课堂情况
    suspend fun getStudentClassroomSituation(classroomId: String,studentId: String,classId: String,courseId: String): ResultData<ClassroomSituationBean> {
        return safeApiCall { requestStudentClassroomSituation(classroomId,studentId,classId,courseId) }
    }

    private suspend fun requestStudentClassroomSituation(classroomId: String,studentId: String,classId: String,courseId: String): ResultData<ClassroomSituationBean> {
        // The service takes these ids in a different order from this method's parameters. All four
        // are Strings, so a swapped argument still compiles and silently queries the wrong record.
        val response = RetrofitClient().service.getStudentClassroomSituation(classId,classroomId,courseId,studentId)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    //获取评价
    suspend fun getStudentEvaluate(classId: String, studentId: String,relateId: String,evaluateType: String): ResultData<StudentEvaluateBean>{
        return  safeApiCall {requestStudentEvaluate(classId, studentId,relateId,evaluateType)}
    }
    private suspend fun requestStudentEvaluate(classId: String, studentId: String,relateId: String,evaluateType: String): ResultData<StudentEvaluateBean> {
        val response = RetrofitClient().service.getStudentEvaluate(classId, studentId,relateId,evaluateType)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //评价
    suspend fun studentEvaluate(classId: String, studentId: String, relateId: String, evaluateType: String,evaluateLevel:String): ResultData<StudentEvaluateBean>{
        return  safeApiCall {requestEvaluate(classId, studentId, relateId, evaluateType,evaluateLevel)}
    }

}
