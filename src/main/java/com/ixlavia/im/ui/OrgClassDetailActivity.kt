/*
 * Shows the students of one class: an OrgClassBean comes in through the intent extras, its title
 * fills the title bar and its studentList fills the list, with no network request. A null bean or
 * a null or empty student list shows the empty state.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgClassBean
import com.ixlavia.im.ui.adapter.OrgClassDetailAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout

class OrgClassDetailActivity : BaseActivity() {

    /**
     * Read lazily from the extras written by the companion startActivity; it can be null, so every
     * use goes through a safe call.
     */
    private val orgClassBean by lazy {
        intent.extras?.getParcelable("OrgClassBean") as OrgClassBean?
    }
    private val mAdapter by lazy { OrgClassDetailAdapter() }

    override fun setLayoutId()= R.layout.activity_org_class_detail

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = orgClassBean?.title
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            when(action){
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->

        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // isNullOrEmpty covers both a missing bean and a missing or empty list, so a list is
        // passed to the adapter only when it has entries.
        if (orgClassBean?.studentList.isNullOrEmpty()){
            findViewById<LoadingLayout>(R.id.loading).showEmpty()
        }else{
            mAdapter.setList(orgClassBean?.studentList)
            findViewById<LoadingLayout>(R.id.loading).showContent()
        }
    }

    override fun initData() {

    }

    companion object{
        /**
         * A null bean can be passed, and the screen then just shows the empty state.
         */
        fun startActivity(context: Context,orgClassBean: OrgClassBean?){
            val intent = Intent(context, OrgClassDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("OrgClassBean",orgClassBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
