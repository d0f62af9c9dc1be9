/*
 * Adds a ViewModel step in front of BaseActivity's initActivity: initVM supplies the instance,
 * startObserve attaches observers, then the base init runs.
 */
package com.ixlavia.base

import android.os.Bundle

/**
 * Activity base that creates its ViewModel before the base init runs; CIMVMActivity without the
 * CIM listener.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    /**
     * lateinit: reading it before initActivity throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM//mViewModel 在baseActivity 的子 Activity 里面是可见的

    /**
     * mViewModel is set and observers are attached before super.initActivity, so initView and
     * initData can use mViewModel.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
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
