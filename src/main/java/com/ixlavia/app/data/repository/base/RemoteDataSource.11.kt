package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.ClassroomNodesBean
import com.ixlavia.app.data.bean.ClassroomNodesCountBean
import com.ixlavia.app.data.bean.QuestionCountBean
import com.ixlavia.app.data.bean.body.AddNotesBody
import com.ixlavia.app.data.bean.body.AddQuestionBody
import com.ixlavia.app.data.bean.body.ClassroomNodesBody
import com.ixlavia.app.data.bean.body.ClassroomNotesPageBody
import com.ixlavia.app.data.bean.body.QuestionCountBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall

/**
 * Each public call wraps a private request in safeApiCall; the request maps the server envelope to
 * ResultData, where code 0 is the only success value.
 */
class RemoteDataSource {

    //提交课堂教学问题
    suspend fun addClassroomQuestion(body: AddQuestionBody): ResultData<Any> {
        return safeApiCall(
            call = { requestAddClassroomQuestion(body) }
        )
    }
    private suspend fun requestAddClassroomQuestion(body: AddQuestionBody): ResultData<Any> {
        // A new RetrofitClient is built on every request; no client instance is kept by this
        // class.
        val response = RetrofitClient().service.addClassroomQuestion(body)
        // Any non-zero code becomes ErrorMessage carrying the server's code and msg, so callers
        // can tell server rejections apart from what safeApiCall itself returns.
        return if (response.code == 0) {
            // response.data goes through as it is, so for Any results success can carry null or an
            // unused payload.
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //课堂教学问题统计
    suspend fun getClassroomQuestionCount(body: QuestionCountBody): ResultData<QuestionCountBean> {
        return safeApiCall(
            call = { requestClassroomQuestionCount(body) }
        )
    }
    private suspend fun requestClassroomQuestionCount(body: QuestionCountBody): ResultData<QuestionCountBean> {
        val response = RetrofitClient().service.getClassroomQuestionCount(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //获取课堂教学目录知识点（分页）
    suspend fun getClassroomNodes(body: ClassroomNotesPageBody): ResultData<ClassroomNodesBean> {
        return safeApiCall(
            call = { requestClassroomNodes(body) }
        )
    }
    private suspend fun requestClassroomNodes(body: ClassroomNotesPageBody): ResultData<ClassroomNodesBean> {
        val response = RetrofitClient().service.getClassroomNodes(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //课堂教学目录知识点统计数
    suspend fun getClassroomNodesCount(body: ClassroomNodesBody): ResultData<ClassroomNodesCountBean> {
        return safeApiCall(
            call = { requestClassroomNodesCount(body) }
        )
    }
    private suspend fun requestClassroomNodesCount(body: ClassroomNodesBody): ResultData<ClassroomNodesCountBean> {
        val response = RetrofitClient().service.getClassroomNodesCount(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //添加课堂学习笔记（学生端）
    suspend fun addStudentNotes(body: AddNotesBody): ResultData<Any> {
        return safeApiCall(
            call = { requestAddNotes(body) }
        )
    }
    private suspend fun requestAddNotes(body: AddNotesBody): ResultData<Any> {
        val response = RetrofitClient().service.addStudentNotes(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //删除我的笔记（学生端）
    suspend fun deleteStudentNotes(body: List<String>): ResultData<Any> {
        // The body is a plain list of note ids, sent as it is; an empty list is not checked here
        // and still goes to the server.
        return safeApiCall(call = { requestDeleteNotes(body) })
    }
    private suspend fun requestDeleteNotes(body: List<String>): ResultData<Any> {
        val response = RetrofitClient().service.deleteStudentNotes(body)
        // Same code-0 rule as the other requests, written in short form.
        return if (response.code == 0) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.code, response.msg)
    }

}
