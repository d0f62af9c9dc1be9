package com.ixlavia.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel基类: requests run in viewModelScope, so they are cancelled in onCleared.
 */
open class BaseViewModel : ViewModel() {

    /** 在主线程运行 block; callers switch to Dispatchers.IO themselves for the repository call */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(Dispatchers.Main) { block() }

    /** 在IO线程运行 block */
    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(Dispatchers.IO) { block() }
}
