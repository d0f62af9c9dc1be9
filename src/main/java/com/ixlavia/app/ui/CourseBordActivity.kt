/*
 * Shows the `activity_course_bord` layout with a Koin-provided `CourseBordViewModel`. Every
 * lifecycle hook from the base class is left empty, so nothing is observed, set up or loaded.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CourseBordViewModel
import com.ixlavia.base.BaseVMActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseBordActivity : BaseVMActivity<CourseBordViewModel>(){
    override fun initVM(): CourseBordViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_course_bord

    override fun startObserve() {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }
}
