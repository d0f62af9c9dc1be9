/*
 * A ViewModel-backed scope that runs destroy when its owning store clears it.
 */
package com.pelrinex.foundationsdk.component.di

import androidx.lifecycle.ViewModel

class ViewModelScope : ViewModel(),
    IPLVDependScope {
    override fun onCleared() {
        destroy()
    }
}
