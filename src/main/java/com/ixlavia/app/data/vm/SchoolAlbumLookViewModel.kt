/*
 * Wraps school detail, comment page, like/unlike and category content requests for the screen
 * layer. Each method starts a coroutine through launchUI, runs its repository call on
 * Dispatchers.IO, and passes along the MutableLiveData that observers read for that request.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.app.data.bean.CommentsPageBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.body.CategoryLikeBody
import com.ixlavia.app.data.bean.body.CategoryUnLikeBody
import com.ixlavia.app.data.bean.body.CommentsPageBody
import com.ixlavia.app.data.repository.SchoolAlbumLookRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Apart from the injected repository, the only state held is the five LiveData fields.
 */
class SchoolAlbumLookViewModel(private val repository: SchoolAlbumLookRepository) : BaseViewModel() {

    val mSchoolInfoStatus = MutableLiveData<ListModel<SchoolDetailBean>>()
    fun getInfoByTenantId(tenantId: String?) = launchUI {
        // withContext suspends the launched coroutine until the repository call returns on the IO
        // pool, so that work stays off launchUI's thread.
        withContext(Dispatchers.IO) {
            repository.getInfoByTenantId(tenantId, mSchoolInfoStatus)
        }
    }


    val mCommentsPageStatus = MutableLiveData<ListModel<CommentsPageBean>>()
    fun getUserCommentsPage( body:CommentsPageBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserCommentsPage(body,mCommentsPageStatus)
        }
    }

    /**
     * Unlike and like report into separate fields, so an observer can tell which action a status
     * belongs to.
     */
    val mDoUnLikeStatus = MutableLiveData<ListModel<Int>>()
    fun doCategoryUnLike( body: CategoryUnLikeBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.doCategoryUnLike(body, mDoUnLikeStatus)
        }
    }

    val mDoLikeStatus = MutableLiveData<ListModel<Int>>()
    fun doCategoryLike(body: CategoryLikeBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.doCategoryLike(body, mDoLikeStatus)
        }
    }

    val mCategoryContentStatus = MutableLiveData<ListModel<List<CategoryContentBean>>>()
    /**
     * Both ids may be null and are forwarded unchanged to the repository.
     */
    fun queryCategoryContent(categoryTabKey:String?,materialCategoryId:String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryCategoryContent( categoryTabKey,materialCategoryId,mCategoryContentStatus)
        }
    }
}
