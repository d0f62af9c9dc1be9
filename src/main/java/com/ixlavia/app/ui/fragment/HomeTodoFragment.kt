/*
 * Hosts a one-page view pager that shows the to-do list when logged in and the not-logged-in page
 * otherwise. The pager is rebuilt on every login_logout event.
 */
package com.ixlavia.app.ui.fragment

import androidx.fragment.app.Fragment
import com.ixlavia.app.R
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.getLoginState
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.layout_fragment_viewpager.*

/**
 * <pre>
 *     desc   : 待办页面
 * </pre>
 */
class HomeTodoFragment : BaseFragment() {

    private val mFragmentList: MutableList<Fragment> = mutableListOf()

    override fun setLayoutResId(): Int {
        return R.layout.layout_fragment_viewpager
    }

    override fun initView() {
        loadPage()
        LiveEventBus.get("login_logout",Boolean::class.java).observe(this){
            loadPage()
        }
    }

    override fun initData() {
    }

    // Refills the list and sets a new adapter each time, so the pager gets new fragment instances
    // and never keeps the previous page.
    private fun loadPage() {
        if (getLoginState()) {
            mFragmentList.clear()
            mFragmentList.add(TodoFragment())
            viewPager.adapter = AppViewPagerAdapter(requireActivity(), mFragmentList)
        }else{
            mFragmentList.clear()
            mFragmentList.add(HomeNoLoginFragment())
            viewPager.adapter = AppViewPagerAdapter(requireActivity(), mFragmentList)
        }
    }


}
