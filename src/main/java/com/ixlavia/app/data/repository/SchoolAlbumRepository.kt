/*
 * Runs four remote lookups through the injected RemoteDataSource and reports each one's progress
 * as ListModel states on a LiveData the caller supplies. Every method follows the same path: it
 * posts a loading state, suspends on the data source call, then posts one final state. A success
 * result carries the response data, while both error kinds carry the message and code. The methods
 * share no state besides the data source, so they need no call order among themselves.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.app.data.bean.CategoryListBean
import com.ixlavia.app.data.bean.CategoryTabBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.body.CategoryTabBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SchoolAlbumRepository(private val remoteDataSource : RemoteDataSource) {

    /**
     * A null listModel still sends the request, but every state is dropped. tenantId is forwarded
     * as given, even when null.
     */
    suspend fun getInfoByTenantId(tenantId: String?, listModel: MutableLiveData<ListModel<SchoolDetailBean>>?){
        // postValue hands the value to the main thread. If the result is posted before this
        // loading value is dispatched, observers may see only the result.
        listModel?.postValue(ListModel(showLoading = true))
        when(val response = remoteDataSource.getInfoByTenantId(tenantId)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            }
            is ResultData.Error ->{
                // ResultData.Error and ResultData.ErrorMessage map to identical ListModel fields,
                // so observers cannot tell the two cases apart.
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
        }
    }

    suspend fun queryCategoryContent(categoryTabKey:String? ,materialCategoryId:String? ,listModel: MutableLiveData<ListModel<List<CategoryContentBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))

        // Both keys are nullable and reach the data source unchecked. The same loading-then-result
        // sequence applies as in getInfoByTenantId.
        when(val response = remoteDataSource.queryCategoryContent(categoryTabKey,materialCategoryId)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            }
            is ResultData.Error ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
        }


    }


    //获取所有分类
    suspend fun getCategoryTab(body: CategoryTabBody?,listModel: MutableLiveData<ListModel<List<CategoryTabBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))

        // The body may be null and is forwarded unchanged. Each of the three outcomes switches
        // showLoading to false.
        when(val response = remoteDataSource.getCategoryTab(body)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            }
            is ResultData.Error ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
        }


    }

    //根据前面的分类获取左边tab的数据
    suspend fun queryCategoryList(tenantId:String? ,categoryTabKey:String? , listModel: MutableLiveData<ListModel<List<CategoryListBean>>>?){

        listModel?.postValue(ListModel(showLoading = true))

        // The tenantId and categoryTabKey pair is passed straight through. The list in the success
        // state is exactly what the data source returned.
        when(val response = remoteDataSource.queryCategoryList(tenantId,categoryTabKey)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            }
            is ResultData.Error ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
        }
    }
}
