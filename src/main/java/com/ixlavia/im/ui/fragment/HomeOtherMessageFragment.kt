/*
 * Hosts four HomeSystemMessageFragment pages in a ViewPager2 with a DslTabLayout, one page for
 * each message type "1" to "4". initView builds the page list and sets the adapter, then links the
 * pager and the tabs through a ViewPager2Delegate. The view model, the observer and the data load
 * in this class do nothing.
 */
package com.ixlavia.im.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.im.R
import com.ixlavia.im.data.vm.HomeOtherMessageViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeOtherMessageFragment : BaseVMFragment<HomeOtherMessageViewModel>() {

    /**
     * Index of the page selected at start. It stays 0, so the first page opens.
     */
    private var tag = 0

    private val mFragmentList: MutableList<Fragment> = ArrayList()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_other_message
    }

    override fun initView() {
        // Each page loads its own message type, and the order of this list decides each page's
        // position in the pager.
        mFragmentList.add(HomeSystemMessageFragment.newInstance("1"))
        mFragmentList.add(HomeSystemMessageFragment.newInstance("2"))
        mFragmentList.add(HomeSystemMessageFragment.newInstance("3"))
        mFragmentList.add(HomeSystemMessageFragment.newInstance("4"))
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter =
            AppViewPagerAdapter(requireActivity(), mFragmentList)
        val delegate = ViewPager2Delegate(
            requireView().findViewById<ViewPager2>(R.id.viewPager),
            requireView().findViewById<DslTabLayout>(R.id.tabLayout)
        )
        requireView().findViewById<DslTabLayout>(R.id.tabLayout).setupViewPager(delegate)
        // The adapter and the delegate must be set up before this call, so that the pager and the
        // tabs both start on page tag.
        delegate.onPageSelected(tag)
        delegate.onSetCurrentItem(0, tag)
    }

    override fun initVM(): HomeOtherMessageViewModel {
        return getViewModel()
    }

    override fun startObserve() {

    }

    override fun initData() {

    }
}
