/*
 * Checks an image code against its key by passing both to the repository on the IO dispatcher,
 * together with mCheckStatus.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.repository.VerifyCodeRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VerifyCodeViewModel(private val repository: VerifyCodeRepository) : BaseViewModel(){
    val mCheckStatus = MutableLiveData<ListModel<Int?>>()
    fun checkImgCode(code:String?,key:String?) = launchUI {
        // A null code or key is forwarded unchanged.
        withContext(Dispatchers.IO){
            repository.checkImgCode(code,key,mCheckStatus)
        }
    }
}
