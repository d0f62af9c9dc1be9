/*
 * Hosts two pages, TemporaryFragment and TemporarySearchFragment, in a ViewPager2 that the user
 * cannot swipe. The page changes only when a cloud_select1 event posts an index, for example 1 to
 * show the search page. The title bar's left button closes the screen, and its right text opens
 * AuditRecordsActivity.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.fragment.TemporaryFragment
import com.ixlavia.app.ui.fragment.TemporarySearchFragment
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class TemporaryActivity : BaseActivity() {
    private val mFragmentList: MutableList<Fragment> = mutableListOf()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(CommonTitleBar.OnTitleBarListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
                CommonTitleBar.ACTION_RIGHT_TEXT -> {
                    ActivityUtils.startActivity(AuditRecordsActivity::class.java)
                }
            }
        })
        mFragmentList.add(TemporaryFragment())
        mFragmentList.add(TemporarySearchFragment())
        // With only two pages, a limit of one keeps the hidden page's fragment created, so its
        // state survives switches.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewPager).adapter = AppViewPagerAdapter(this, mFragmentList)
        findViewById<ViewPager2>(R.id.viewPager).currentItem = 0

        // The posted Int is used directly as the page index, so it must be 0 or 1.
        LiveEventBus.get("cloud_select1", Int::class.java).observe(this) {
            findViewById<ViewPager2>(R.id.viewPager).currentItem = it
        }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_temporary
    }


}
