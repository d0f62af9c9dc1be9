/*
 * initView builds a two-page ViewPager2, with the conversations first and the to-dos second, and
 * links it to the DslTabLayout; initData does nothing.
 */
package com.ixlavia.app.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.ixlavia.app.R
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseFragment

/**
 * The message tab (Main3Activity, ChatListActivity): the conversations and the to-dos, two pages
 * under a tab bar whose order matches the layout's tabs.
 */
class ChatTodoFragment : BaseFragment() {

    private val mFragmentList: MutableList<Fragment> = mutableListOf()

    override fun setLayoutResId(): Int = R.layout.fragment_chat_todo

    override fun initView() {
        // The order of these adds sets the page order, so it must match the order of the tabs in
        // the layout.
        mFragmentList.add(CustomConversationFragment())
        mFragmentList.add(TodoFragment())
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = AppViewPagerAdapter(requireActivity(), mFragmentList)
        val tabLayout = requireView().findViewById<DslTabLayout>(R.id.tabLayout)
        // The delegate keeps tab selection and page swipes in step with each other.
        tabLayout.setupViewPager(ViewPager2Delegate(viewPager, tabLayout))
    }

    override fun initData() {
    }
}
