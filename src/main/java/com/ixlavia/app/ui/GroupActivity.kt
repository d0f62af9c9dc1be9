/*
 * Shows two group lists as swipeable pages, GroupMeFragment first and GroupAllFragment second,
 * with a tab strip kept in step with the pager through a ViewPager2Delegate and a title bar whose
 * left button closes the screen.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.ixlavia.app.R
import com.ixlavia.app.ui.fragment.GroupAllFragment
import com.ixlavia.app.ui.fragment.GroupMeFragment
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_group.*

class GroupActivity : BaseActivity() {

    // Start page index handed to the delegate in initView; at 0 it selects the GroupMeFragment
    // page.
    private var tag = 0

    private val mFragmentList = ArrayList<Fragment>()

    override fun setLayoutId(): Int = R.layout.activity_group

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.rightTextView.visibility = View.GONE
        titleBar.setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }

        // The order of these adds sets the page order, so index 0 is GroupMeFragment and index 1
        // is GroupAllFragment.
        mFragmentList.add(GroupMeFragment())
        mFragmentList.add(GroupAllFragment())
        viewPager.adapter = AppViewPagerAdapter(this@GroupActivity, mFragmentList)
        // setupViewPager binds the tab layout first, so it is already linked when the start page
        // is selected.
        ViewPager2Delegate(viewPager, tabLayout).apply {
            tabLayout.setupViewPager(this)
            onPageSelected(tag)
            onSetCurrentItem(0, tag)
        }

    }

    override fun initData() {
    }

}
