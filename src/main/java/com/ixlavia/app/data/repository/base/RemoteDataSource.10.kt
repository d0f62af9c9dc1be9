package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.CourseCatalogueOneBean
import com.ixlavia.app.data.bean.CoursePlanDetailBean
import com.ixlavia.app.data.bean.QuestionDataBean
import com.ixlavia.app.data.bean.StudentEvaluateBean
import com.ixlavia.app.data.bean.StudentLikeBean
import com.ixlavia.app.data.bean.body.CourseQuestionBody
import com.ixlavia.app.data.bean.body.StudentEvaluateBody
import com.ixlavia.app.data.bean.body.StudentLikeBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall

/**
 * Each public method wraps a private request in safeApiCall; the private one turns the server's
 * envelope into ResultData, treating only code 0 as success and passing any other code with its
 * msg through as ErrorMessage.
 */
class RemoteDataSource {

    /**
     * Has no public wrapper, so unlike the others it is not run through safeApiCall here.
     */
    private suspend fun requestEvaluate(classId: String, studentId: String, relateId: String, evaluateType: String, evaluateLevel: String) : ResultData<StudentEvaluateBean> {
        val body = StudentEvaluateBody(classId, studentId, relateId, evaluateType, evaluateLevel)
        // A new RetrofitClient is built on every call in this class rather than kept in a field.
        val response = RetrofitClient().service.studentEvaluate(body)
        // On code 0 the payload is handed on as returned, with no check here that data is present.
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 点赞状态
     */
    suspend fun getStudentLike(relateId: String, relateType: String, studentId: String): ResultData<StudentLikeBean> {
        // Exceptions from the request are left to safeApiCall, so callers get a ResultData instead
        // of a throw.
        return safeApiCall { requestStudentLike(relateId, relateType, studentId)}
    }

    private suspend fun requestStudentLike(relateId: String, relateType: String, studentId: String) : ResultData<StudentLikeBean> {
        val response = RetrofitClient().service.getStudentLike(relateId, relateType, studentId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 点赞
     */
    suspend fun studentLike(relateId: String, relateType: String, studentId: String, classId: String): ResultData<Any> {
        return safeApiCall { requestLike(relateId, relateType, studentId, classId) }
    }

    private suspend fun requestLike(relateId: String, relateType: String, studentId: String, classId: String) : ResultData<Any> {
        val body = StudentLikeBody(relateId, relateType, studentId, classId)
        val response = RetrofitClient().service.studentLike(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 获取章节列表
     */
    suspend fun getCourseChapter(classId: String, courseId: String, studentId: String): ResultData<List<CourseCatalogueOneBean>> {
        // The chapter tree comes back as a list of top-level CourseCatalogueOneBean nodes.
        return safeApiCall { requestCourseChapter(classId, courseId, studentId) }
    }

    private suspend fun requestCourseChapter(classId: String, courseId: String, studentId: String) : ResultData<List<CourseCatalogueOneBean>> {
        val response = RetrofitClient().service.getCourseChapterTree(classId, courseId, studentId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 课程教学计划详情
     */
    suspend fun getCoursePlanDetail(classId: String, courseId: String): ResultData<CoursePlanDetailBean> {
        return safeApiCall { requestCoursePlanDetail(classId, courseId) }
    }

    private suspend fun requestCoursePlanDetail(classId: String, courseId: String) : ResultData<CoursePlanDetailBean> {
        val response = RetrofitClient().service.getCoursePlanDetail(classId, courseId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 课堂提问列表
     */
    suspend fun getClassroomQuestionList(body: CourseQuestionBody): ResultData<QuestionDataBean> {
        return safeApiCall { requestClassroomQuestionList(body) }
    }

    private suspend fun requestClassroomQuestionList(body: CourseQuestionBody) : ResultData<QuestionDataBean> {
        val response = RetrofitClient().service.getClassroomQuestionList(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }
}
