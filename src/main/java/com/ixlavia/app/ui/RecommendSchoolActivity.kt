/*
 * Hosts two pages, a recommendation list and a search page, in a view pager that the user cannot
 * swipe. The pages are switched only by Int values posted on the cloud_select3 LiveEventBus
 * channel. There is no data loading; initData is left empty.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixlavia.app.R
import com.ixlavia.app.ui.fragment.RecommendSchoolFragment
import com.ixlavia.app.ui.fragment.RecommendSchoolSearchFragment
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_recommend_school.*

class RecommendSchoolActivity : BaseActivity() {

    private val mFragmentList = mutableListOf<Fragment>()
    override fun initView(savedInstanceState: Bundle?) {
        // Only title bar action 2 closes the screen; every other action is ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == 2) {
                this.finish()
            }
        }
        // Insertion order fixes the page indices: 0 is RecommendSchoolFragment and 1 is
        // RecommendSchoolSearchFragment.
        mFragmentList.add(RecommendSchoolFragment())
        mFragmentList.add(RecommendSchoolSearchFragment())
        viewPager.offscreenPageLimit = 1
        // With swiping disabled, page changes can come only from the currentItem assignments in
        // this method.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = AppViewPagerAdapter(this, mFragmentList)
        viewPager.currentItem = 0

        // Observing with the activity as owner ties delivery to its lifecycle. Posting 1 shows the
        // search page and posting 0 returns to the list.
        LiveEventBus.get("cloud_select3", Int::class.java).observe(this){
            viewPager.currentItem = it
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_recommend_school
    }

    override fun initData() {

    }
}
