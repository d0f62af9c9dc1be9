/*
 * Runs two repository requests and hands each the LiveData it should fill, so callers observe
 * results rather than get return values. Each public method wraps its call in launchUI, then
 * switches to Dispatchers.IO.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.TemporaryAccessRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemporaryAccessViewModel(private val repository: TemporaryAccessRepository) : BaseViewModel() {
    val mSchoolUserLoginStatus = MutableLiveData<ListModel<VisitBean>>()
    /**
     * Filled by queryTemporaryList with a list model of maps from string keys to TemporaryBean
     * lists.
     */
    val mTemporaryListStatus = MutableLiveData<ListModel<HashMap<String, List<TemporaryBean>>>>()

    /**
     * 临时访问登陆
     */
    fun schoolUserLogin(body: SchoolUserLoginBody) = launchUI {
        // Moves the repository call onto the IO dispatcher instead of launchUI's own context.
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body, mSchoolUserLoginStatus)
        }
    }

    /**
     * 查询临时访问列表
     */
    fun queryTemporaryList(userId:String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryTemporaryList(userId,mTemporaryListStatus)
        }
    }


}
