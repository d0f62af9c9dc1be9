/*
 * Hosts two fragments in a ViewPager2 that the user cannot swipe between; pages change only when
 * an Int arrives on the "cloud_select2" LiveEventBus channel. The adapter receives mFragmentList
 * once, so the list must be filled before the adapter is set.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.ixlavia.app.R
import com.ixlavia.app.ui.fragment.MySchoolFragment
import com.ixlavia.app.ui.fragment.MySchoolSearchFragment
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class MySchoolActivity : BaseActivity() {

    private val mFragmentList = mutableListOf<Fragment>()

    override fun setLayoutId(): Int {
        return R.layout.activity_my_school
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(CommonTitleBar.OnTitleBarListener { v, action, extra ->
            when (action) {

                2 -> {
                    finish()
                }
            }

        })

        mFragmentList.add(MySchoolFragment())
        mFragmentList.add(MySchoolSearchFragment())
        // One page kept offscreen means both fragments stay created next to each other.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false                 //禁止左右滑动
        findViewById<ViewPager2>(R.id.viewPager).adapter =
            AppViewPagerAdapter(this, mFragmentList)
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)

        // The posted Int is used directly as the page index: 0 shows MySchoolFragment and 1 shows
        // MySchoolSearchFragment; observing with this activity ties the subscription to its
        // lifecycle.
        LiveEventBus.get("cloud_select2", Int::class.java).observe(this) {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(it)
        }
    }

    override fun initData() {
    }
}
