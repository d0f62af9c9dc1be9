/*
 * Hosts two school-list fragments in a ViewPager2 linked to a DslTabLayout, under a title bar that
 * either closes the screen or asks the user to confirm logout. The order of the fragment list
 * fixes the page positions. The page callback maps those positions to the tvTab1/ivTab1 and
 * tvTab2/ivTab2 header views, bolding and colouring the selected label and showing its indicator.
 * On confirmed logout, an analytics event carrying user id, mobile and tenant id is tracked before
 * LogoutUtils.logOut runs.
 */
package com.ixlavia.app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.analysys.AnalysysAgent
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CloudSchool2ViewModel
import com.ixlavia.app.ui.fragment.MyCloudRecommendSchoolFragment
import com.ixlavia.app.ui.fragment.MyCloudSchoolFragment
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getMobile
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserId
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudSchool2Activity : BaseVMActivity<CloudSchool2ViewModel>() {

    /**
     * Index of the tab selected when the screen opens; nothing here changes it from 0.
     */
    private var tag = 0//默认tab标识
    private val mFragmentList: MutableList<Fragment> = ArrayList()

    override fun initVM(): CloudSchool2ViewModel = getViewModel<CloudSchool2ViewModel>()

    override fun startObserve() {
    }

    override fun setLayoutId(): Int = R.layout.activity_cloud_school2

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        // Action 2 closes the screen and action 3 opens the logout confirmation; other actions do
        // nothing.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == 2) {
                finish()
            } else if (action == 3) {
                EnsureDialog().apply {
                    message("是否确认退出登录")
                    confirmBtn("确认") { _, _, _ ->
                        showToast("退出成功")
                        // Built and sent before LogoutUtils.logOut, reading user id, mobile and
                        // tenant id at the moment the user confirms.
                        val map: MutableMap<String, Any> = HashMap()
                        map["event_type"] = "click"
                        map["event_biz_page_name"] = "Android"
                        map["event_name"] = "ZSUserLogout"
                        map["label_type"] = "label_LogoutState"
                        map["label_param"] = "label_Logout"
                        map["user_id"] = com.ixlavia.base.getUserId()
                        map["mobile"] = getMobile()
                        map["source_tenant_id"] = getTenantId()
                        map["recruit_source_type"] = "s_app"
                        map["source_tenant_type"] = ""
                        map["source_type"] = "s_app"
                        AnalysysAgent.track(this@CloudSchool2Activity, "ZSrecruitAnalysys", map)
                        LogoutUtils.logOut()
                    }
                }.showInActivity(this)
            }
        }

        // Position 0 is MyCloudSchoolFragment and position 1 is MyCloudRecommendSchoolFragment;
        // the page callback's styling assumes this order.
        mFragmentList.add(MyCloudSchoolFragment())
        mFragmentList.add(MyCloudRecommendSchoolFragment())

        findViewById<ViewPager2>(R.id.viewPager).adapter =
            AppViewPagerAdapter(this, mFragmentList)
        // Links the pager and the tab layout, so selecting a tab moves the pager and paging moves
        // the tab indicator.
        val delegate = ViewPager2Delegate(
            findViewById<ViewPager2>(R.id.viewPager),
            findViewById<DslTabLayout>(R.id.tabLayout)
        )
        findViewById<DslTabLayout>(R.id.tabLayout).setupViewPager(delegate)
        delegate
            .apply {
                // Selects tab tag on both the delegate and the pager. Tab 1's selected look is set
                // by hand because the page callback below is registered only afterwards.
                onPageSelected(tag)
                onSetCurrentItem(0, tag)
                findViewById<TextView>(R.id.tvTab1).setTypeface(null, Typeface.BOLD)
                findViewById<TextView>(R.id.tvTab1).setTextColor(Color.parseColor("#2079ED"))
                findViewById<ImageView>(R.id.ivTab1).visibility = View.VISIBLE
            }

        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            /**
             * 当前选中的position
             */
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Only positions 0 and 1 exist. Each branch makes one tab bold, in the selected
                // colour and with its indicator visible, and sets the other to normal weight, the
                // unselected colour and an invisible indicator.
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.tvTab1).setTypeface(null, Typeface.BOLD)
                        findViewById<TextView>(R.id.tvTab1).setTextColor(Color.parseColor("#2079ED"))
                        findViewById<ImageView>(R.id.ivTab1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTab2).setTypeface(null, Typeface.NORMAL)
                        findViewById<TextView>(R.id.tvTab2).setTextColor(Color.parseColor("#989898"))
                        findViewById<ImageView>(R.id.ivTab2).visibility = View.INVISIBLE
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tvTab1).setTypeface(null, Typeface.NORMAL)
                        findViewById<TextView>(R.id.tvTab1).setTextColor(Color.parseColor("#989898"))
                        findViewById<ImageView>(R.id.ivTab1).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tvTab2).setTypeface(null, Typeface.BOLD)
                        findViewById<TextView>(R.id.tvTab2).setTextColor(Color.parseColor("#2079ED"))
                        findViewById<ImageView>(R.id.ivTab2).visibility = View.VISIBLE
                    }
                }
            }

        })

    }
}
