/*
 * Search screen with four pages (all, messages, contacts, groups) in a ViewPager2 kept in step
 * with a DslTabLayout through a ViewPager2Delegate. The order in which fragments are added fixes
 * each page's index.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.ui.fragment.SearchContactsFragment
import com.ixlavia.im.ui.fragment.SearchGroupFragment
import com.ixlavia.im.ui.fragment.SearchMessageFragment
import com.ixlavia.im.ui.fragment.SearchTotalFragment

/**
 * 搜索界面
 */
class SearchActivity : BaseActivity() {

    private val mFragmentList = mutableListOf<Fragment>()
    /**
     * Index of the page to open first; nothing shown changes it from 0.
     */
    private var tag = 0

    override fun setLayoutId() =R.layout.activity_search

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mFragmentList.add(SearchTotalFragment())
        mFragmentList.add(SearchMessageFragment())
        mFragmentList.add(SearchContactsFragment())
        mFragmentList.add(SearchGroupFragment())
        findViewById<ViewPager2>(R.id.viewPager).adapter = AppViewPagerAdapter(this, mFragmentList)
        val viewPagerDelegate =ViewPager2Delegate(findViewById(R.id.viewPager), findViewById(R.id.tabLayout))
        findViewById<DslTabLayout>(R.id.tabLayout).setupViewPager(viewPagerDelegate)
        // Both calls use tag to move the tab highlight and the pager to the starting page, here
        // page 0.
        viewPagerDelegate.onPageSelected(tag)
        viewPagerDelegate.onSetCurrentItem(0,tag)
    }

    override fun initData() {
    }

}
