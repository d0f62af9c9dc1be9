/*
 * Shows a pick list of DictDetailBean entries and returns the tapped entry's value to whoever
 * listens on the LiveEventBus channel "nation_choice", then closes. Callers open it through the
 * companion startActivity, which puts the list in the intent under the key "Nations". The lazy
 * nations property reads that same key when initView hands it to the adapter.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.DictDetailBean
import com.ixlavia.app.ui.adapter.NationChoiceAdapter
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 *@Info：民族选择
 */
class NationChoiceActivity : BaseActivity() {
    /**
     * Null when the intent carries no extras or no "Nations" entry. The key must match the one
     * written in startActivity.
     */
    private val nations: ArrayList<DictDetailBean>? by lazy { intent.extras?.getParcelableArrayList<DictDetailBean>("Nations") }
    private val mAdapter:NationChoiceAdapter by lazy { NationChoiceAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_nation_choice
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if(action == CommonTitleBar.ACTION_LEFT_BUTTON){
                finish()
            }
        }
        // The result travels only through the event bus: the value is posted as a String before
        // finish, so subscribers get it even though the activity closes.
        mAdapter.setOnItemClickListener { _, _, position ->
            LiveEventBus.get("nation_choice",String::class.java).post(mAdapter.getItem(position).value)
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter =mAdapter
            addItemDecoration(CustomDecoration(this@NationChoiceActivity, CustomDecoration.VERTICAL_LIST, R.drawable.diver_1, false, false))
        }
        mAdapter.setList(nations)
    }

    override fun initData() {
    }
    companion object{
        fun startActivity(context: Context, list: List<DictDetailBean>?){
            val intent = Intent(context, NationChoiceActivity::class.java)
            val bundle = Bundle()
            // The cast needs callers to pass an actual ArrayList (or null). Any other List
            // implementation would fail here at runtime.
            bundle.putParcelableArrayList("Nations", list as ArrayList<out Parcelable>?)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
