/*
 * Feeds a ViewPager2 from a fixed fragment list, and the page count is the list size.
 */
package com.ixlavia.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class AppViewPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val mFragments: List<Fragment>
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the prebuilt instance rather than a new one; a position outside the list throws.
        return mFragments[position]
    }
}
