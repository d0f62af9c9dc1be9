/*
 * Exposes school album data to the UI as four LiveData streams, one per request. Each public
 * method starts a coroutine through launchUI, switches to the IO dispatcher and passes its
 * arguments plus the matching LiveData to the repository, so callers observe that LiveData instead
 * of reading a return value.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.app.data.bean.CategoryListBean
import com.ixlavia.app.data.bean.CategoryTabBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.body.CategoryTabBody
import com.ixlavia.app.data.repository.SchoolAlbumRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class SchoolAlbumViewModel (private val repository: SchoolAlbumRepository) :
    BaseViewModel() {

    /**
     * Passed to the repository by getInfoByTenantId; it carries a single detail item, unlike the
     * three list-typed streams below.
     */
    val mSchoolInfoStatus = MutableLiveData<ListModel<SchoolDetailBean>>()
    val mCategoryContentStatus = MutableLiveData<ListModel<List<CategoryContentBean>>>()
    val mTabStatus = MutableLiveData<ListModel<List<CategoryTabBean>>>()
    val mCategoryListStatus = MutableLiveData<ListModel<List<CategoryListBean>>>()

    fun getInfoByTenantId(tenantId: String?) = launchUI {
        // The repository call runs on the IO dispatcher, not on the dispatcher launchUI starts the
        // coroutine on.
        withContext(Dispatchers.IO) {
            repository.getInfoByTenantId(tenantId, mSchoolInfoStatus)
        }
    }

    fun queryCategoryContent(categoryTabKey: String?, materialCategoryId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryCategoryContent(categoryTabKey, materialCategoryId, mCategoryContentStatus)
        }
    }

    fun getCategoryTab(body: CategoryTabBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getCategoryTab(body, mTabStatus)
        }
    }

    /**
     * Nullable tenant and tab key go to the repository unchecked, nulls included.
     */
    fun queryCategoryList(tenantId: String?, categoryTabKey: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryCategoryList(tenantId, categoryTabKey, mCategoryListStatus)
        }
    }
}
