/*
 * Organization groups screen with two pages, the user's own groups and all groups, bound to a tab
 * layout through a pager delegate. The title bar's right text opens a FragmentBottomPopup that
 * stays open on back press and outside touch and is destroyed when dismissed.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.ui.fragment.FragmentBottomPopup
import com.ixlavia.im.ui.fragment.GroupAllFragment
import com.ixlavia.im.ui.fragment.GroupMeFragment
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_group.*

/**
 *
 * <p> @description: 机构群组
 */
class GroupActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_group
    }


    private val mFragmentList = mutableListOf<Fragment>()
    // Nothing in this class changes tag, so the my-groups page always opens first.
    private var tag = 0
    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
                CommonTitleBar.ACTION_RIGHT_TEXT -> {
                    XPopup.Builder(this)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .moveUpToKeyboard(false)
                        .enableDrag(false)
                        .isDestroyOnDismiss(true)
                        .isViewMode(true)
                        .asCustom(FragmentBottomPopup(this))
                        .show()
                }
            }

        }
        mFragmentList.add(GroupMeFragment())
        mFragmentList.add(GroupAllFragment())
        //使用配置实现绑定.
        viewPager.adapter = AppViewPagerAdapter(this@GroupActivity, mFragmentList)
        ViewPager2Delegate(viewPager, tabLayout).run {
            //注意: 一定要放在adapter设置之后
            tabLayout.setupViewPager(this)
            onPageSelected(tag)
            // Because tag is always 0 here, these calls only make sure the indicator and the pager
            // agree on the first page.
            onSetCurrentItem(0, tag)
        }

    }

    override fun initData() {

    }
}
