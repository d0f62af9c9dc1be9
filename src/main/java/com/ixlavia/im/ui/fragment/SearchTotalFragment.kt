/*
 * Supplies only the combined search layout; initView and initData are empty, so no views are bound
 * and nothing is loaded.
 */
package com.ixlavia.im.ui.fragment

import com.ixlavia.base.BaseFragment
import com.ixlavia.im.R

class SearchTotalFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_search_total
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
