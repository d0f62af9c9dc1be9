/*
 * Shows two school fragments in a ViewPager2 that cannot be swiped. The `Index` extra picks the
 * starting page. Afterwards the page changes only when an Int is posted on the `cloud_select`
 * event bus channel. The title bar closes the screen or asks for confirmation before logging out.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CloudSchoolViewModel
import com.ixlavia.app.ui.fragment.CloudSearchSchoolFragment
import com.ixlavia.app.ui.fragment.CloudSelectSchoolFragment
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudSchoolActivity : BaseVMActivity<CloudSchoolViewModel>(){

    companion object{
        /**
         * `index` is the starting page position, matching the order `mFragmentList` is filled in
         * `initView`: 0 for the select fragment, 1 for the search fragment.
         */
        fun startActivity(context: Context, index:Int){
            val intent = Intent(context, CloudSchoolActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Index", index)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Stays 0 when the intent has no extras, so the screen opens on the select fragment.
     */
    private var mIndex = 0
    private val mFragmentList: MutableList<Fragment> = ArrayList()

    override fun initVM(): CloudSchoolViewModel = getViewModel()

    override fun setLayoutId() = R.layout.activity_cloud_school

    override fun startObserve() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.extras != null){
            mIndex = intent.extras!!.getInt("Index",0)
        }

        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            // 2: left button closes the page, 3: right side asks to log out
            when(action){
                2 -> finish()
                3 -> {
                    val dialog = EnsureDialog()
                    dialog.message("是否确认退出登录")
                    // Confirming shows a toast and then calls `LogoutUtils.logOut(false)`.
                    // Dismissing the dialog leaves the session untouched.
                    dialog.confirmBtn("确认") { smartDialog, index, data ->
                        showToast("退出成功")
                        LogoutUtils.logOut(false)
                    }
                    dialog.showInActivity(this)
                }
            }
        }
        // Adding order defines the page positions that `mIndex` and the `cloud_select` values
        // refer to.
        mFragmentList.add(CloudSelectSchoolFragment())
        mFragmentList.add(CloudSearchSchoolFragment())

        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        // With swiping off, the page changes only through `currentItem` here or in the event
        // observer below.
        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewPager).adapter = AppViewPagerAdapter(this,mFragmentList)
        findViewById<ViewPager2>(R.id.viewPager).currentItem = mIndex

        // The observer is tied to this activity's lifecycle. Posting 1 switches to the search
        // fragment.
        LiveEventBus.get("cloud_select", Int::class.java).observe(this) {
            findViewById<ViewPager2>(R.id.viewPager).currentItem = it
        }
    }

    override fun initData() {

    }
}
