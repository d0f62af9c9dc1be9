/*
 * Loads a course's chapter tree and a class room's details from the remote data source, and
 * reports each request's progress through an optional LiveData of ListModel. Each method posts a
 * loading state first, suspends on the remote call, then posts either the data or the error
 * message and code. When listModel is null the request still runs, but nothing is published.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.CourseCatalogueOneBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * 获取课程相关信息
 */
class OtherCourseRepository(
    private val remoteDataSource: RemoteDataSource
){

    /**
     * 获取课程大章，小结，知识点
     */
    suspend fun getCourseChapter(classId:String?,courseId:String?,studentId:String?,listModel:MutableLiveData<ListModel<List<CourseCatalogueOneBean>>>?){
        // postValue lets the state be published from whatever thread the coroutine is running on.
        listModel?.let { it.postValue(ListModel(showLoading = true)) }
        when(val response = remoteDataSource.getCourseChapter(classId,courseId,studentId)){
            is ResultData.Success->{
                listModel?.let{ it.postValue(ListModel(showSuccess = response.data, showLoading = false)) }
            }else->{
                // ErrorMessage and Error are mapped to the same state, and any other non-success
                // result posts nothing.
                when(response){
                    is ResultData.ErrorMessage->{
                        listModel?.let { it.postValue(ListModel(showLoading = false,showError = response.message,errorCode = response.code)) }
                    }
                    is ResultData.Error->{
                        listModel?.let { it.postValue(ListModel(showLoading = false,showError = response.message,errorCode = response.code)) }
                    }
                    else->{}
                }
            }
        }
    }

    /**
     * 获取班级详情
     */
    suspend fun getClassRoomDetail(id:String?, listModel:MutableLiveData<ListModel<ClassRoomDetailBean>>?){
        // Same loading, success and error sequence as getCourseChapter, but for a single
        // ClassRoomDetailBean.
        listModel?.let { it.postValue(ListModel(showLoading = true)) }
        when(val response = remoteDataSource.getClassRoomDetail(id)){
            is ResultData.Success->{
                listModel?.let{ it.postValue(ListModel(showSuccess = response.data, showLoading = false)) }
            }else->{
            when(response){
                is ResultData.ErrorMessage->{
                    listModel?.let { it.postValue(ListModel(showLoading = false,showError = response.message,errorCode = response.code)) }
                }
                is ResultData.Error->{
                    listModel?.let { it.postValue(ListModel(showLoading = false,showError = response.message,errorCode = response.code)) }
                }
                else->{}
            }
        }
        }
    }
}
