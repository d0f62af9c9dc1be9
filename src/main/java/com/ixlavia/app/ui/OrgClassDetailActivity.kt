/*
 * Shows the students of one OrgClassBean passed in through the launching Intent. The companion
 * starter parcels the bean into the extras, and initView reads it back lazily, puts its title in
 * the title bar and fills the list adapter. A missing or empty student list shows the loading
 * view's empty state instead of the list.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgClassBean
import com.ixlavia.app.ui.adapter.OrgClassDetailAdapter
import com.ixlavia.base.BaseActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_org_class_detail.*

class OrgClassDetailActivity : BaseActivity() {

    companion object {

        /**
         * The bean may be null. It is stored under the "OrgClassBean" key, which must match the
         * key read back by orgClassBean, or the screen opens with no title and an empty list.
         */
        fun startActivity(context: Context, bean: OrgClassBean?) {
            val intent = Intent(context, OrgClassDetailActivity::class.java)
            val bundle = Bundle().apply {
                putParcelable("OrgClassBean", bean)
            }
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    // This is resolved on first access and then cached. It is null when the Intent has no extras
    // or no bean under that key.
    private val orgClassBean: OrgClassBean? by lazy {
        intent.extras?.getParcelable<OrgClassBean>("OrgClassBean")
    }

    private val mAdapter: OrgClassDetailAdapter by lazy { OrgClassDetailAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.centerTextView.text = orgClassBean?.title

        titleBar.setListener { view, action, content ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
        }

        recyclerView.adapter = mAdapter
        // A null list and an empty list both end in showEmpty. The list is only handed to the
        // adapter when it has at least one student.
        if (null == orgClassBean?.studentList || orgClassBean?.studentList?.isEmpty()!!) {
            loading.showEmpty()
        } else {
            mAdapter.setList(orgClassBean?.studentList)
            loading.showContent()
        }

    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_org_class_detail
    }
}
