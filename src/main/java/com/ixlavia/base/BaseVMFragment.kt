/*
 * Defers ViewModel creation to onFragmentFirstVisible: initVM supplies the instance, startObserve
 * attaches observers, then BaseFragment's first-visible handling runs with mViewModel set.
 */
package com.ixlavia.base

/**
 * Fragment base that creates its ViewModel when first visible; CIMVMFragment without the CIM
 * listener.
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    lateinit var mViewModel: VM//mViewModel 在BaseVMFragment 的子 Fragment 里面是可见的

    /**
     * The ViewModel is created only when the Fragment first becomes visible. Reading mViewModel
     * before that throws UninitializedPropertyAccessException.
     */
    override fun onFragmentFirstVisible() {
        mViewModel = initVM()
        startObserve()
        // Called last so the base first-visible work can already use mViewModel.
        super.onFragmentFirstVisible()
    }

    /**
     *  返回ViewModel
     */
    abstract fun initVM(): VM

    /**
     * 任何改变都放在这里
     */
    abstract fun startObserve()

}
