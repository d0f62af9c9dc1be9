/*
 * Loads three views of one course for a class: the chapter catalogue, the study plan detail and a
 * student's learning situation. Each method posts a loading model, suspends on the matching remote
 * data source call, then posts either the data or the error message and code to its own LiveData.
 * The methods share no state and can run in any order or at the same time.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CourseCatalogueOneBean
import com.ixlavia.app.data.bean.CoursePlanDetailBean
import com.ixlavia.app.data.bean.CourseSituationBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CourseCatalogueRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * 获取课程目录
     */
    suspend fun getCourseChapter(
        classId: String?,
        courseId: String?,
        studentId: String?,
        listModel: MutableLiveData<ListModel<List<CourseCatalogueOneBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // The IDs are passed on as given, nulls included; no check happens here.
        val result = remoteDataSource.getCourseChapter(classId = classId, courseId = courseId, studentId = studentId)
        if (result is ResultData.Success) {
            listModel?.postValue(ListModel(result.data, showLoading = false))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 获取课程学习计划详情
     */
    suspend fun getCoursePlanDetail(
        classId: String?,
        courseId: String?,
        listModel: MutableLiveData<ListModel<CoursePlanDetailBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Unlike the catalogue and situation calls, the plan detail takes no student ID, so it is
        // keyed by class and course only.
        val result = remoteDataSource.getCoursePlanDetail(classId = classId, courseId = courseId)
        if (result is ResultData.Success) {
            listModel?.postValue(ListModel(result.data, showLoading = false))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 获取课程学习情况
     */
    suspend fun getCourseSituation(
        classId: String?,
        courseId: String?,
        studentId: String?,
        listModel: MutableLiveData<ListModel<CourseSituationBean>>?
    ) {
        // Each of the three result branches posts showLoading false, clearing the loading state
        // set here.
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getCourseSituation(classId = classId, courseId = courseId,studentId = studentId)
        if (result is ResultData.Success) {
            // On success the situation bean is the payload and no error fields are set.
            listModel?.postValue(ListModel(result.data, showLoading = false))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

}
