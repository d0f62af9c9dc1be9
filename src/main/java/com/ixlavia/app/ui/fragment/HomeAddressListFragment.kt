/*
 * Shows an organisation tree as a tappable list, switching a LoadingLayout between loading, empty,
 * content and error states. initData asks the view model for the tree. startObserve receives each
 * status, marks the top and second levels expanded and hands the list to a single lazily created
 * adapter. Tapping a node of any of the three levels gathers its id and those below it, then opens
 * ContactsActivity with them and the node name. The retry button and a "handler_reconnect" bus
 * event both call initData again, so results always come back through the same observer.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgTreeBean
import com.ixlavia.app.data.bean.OrgTreeChildBean
import com.ixlavia.app.data.bean.OrgTreeSubChildBean
import com.ixlavia.app.data.vm.HomeAddressListViewModel
import com.ixlavia.app.ui.ContactsActivity
import com.ixlavia.app.ui.adapter.HomeAddressListAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.userName
import com.ixlavia.im.ui.GroupActivity
import com.ixlavia.im.view.TextDrawable
import com.jeremyliao.liveeventbus.LiveEventBus

import ezy.ui.layout.LoadingLayout

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 联系人列表首页
 */
class HomeAddressListFragment : BaseVMFragment<HomeAddressListViewModel>() {

    override fun initVM(): HomeAddressListViewModel = getViewModel()

    override fun setLayoutResId(): Int = R.layout.fragment_home_address_list

    /**
     * The success, error and errorCode checks run independently, so one status can both show an
     * error state and trigger a logout or a bus post.
     */
    override fun startObserve() {
        mViewModel.mOrgTreeStatus.observe(this, Observer {
            if (it.showSuccess != null) {
                // An empty success list only shows the empty state and leaves whatever the adapter
                // already holds.
                if (it.showSuccess!!.isEmpty()) {
                    view!!.findViewById<LoadingLayout>(R.id.loading).showEmpty()
                }else {
                    // Only the first two levels get isExpanded, so the list opens with
                    // second-level nodes showing their sub-children.
                    it.showSuccess!!.forEach { bean ->
                        bean.isExpanded = true
                        val children: MutableList<OrgTreeChildBean>? = bean.children
                        if (!children.isNullOrEmpty()) {
                            children.forEach { childBean ->
                                childBean.isExpanded = true
                            }
                        }
                    }
                    mAdapter.setList(it.showSuccess)
                    view!!.findViewById<LoadingLayout>(R.id.loading).showContent()
                }
            }
            if (it.showError != null) {
                view!!.findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // Code 40001 logs the user out, while 40008 posts true on "handler_999" for some other
            // listener to handle.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode==40008){
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    /**
     * Lazy creation gives the observer and initView one shared adapter instance, whichever touches
     * it first.
     */
    private val mAdapter by lazy {
        HomeAddressListAdapter()
    }

    override fun initView() {
        // The avatar is a round drawn letter taken from the first character of userName.
        view!!.findViewById<ImageView>(R.id.topHead).setImageDrawable(TextDrawable.builder().buildRound(userName!![0].toString(), Color.BLUE))
        view!!.findViewById<ImageView>(R.id.topHead).setOnClickListener {
            LiveEventBus.get("handler_draw", Boolean::class.java).post(true)
        }
        view!!.findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE
        val loadingView: LoadingLayout = view!!.findViewById<LoadingLayout>(R.id.loading)
        loadingView.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingView.setRetryText("加载失败，请点我重试")
        // Showing loading before re-requesting keeps the spinner up until startObserve swaps in
        // content, empty or error.
        loadingView.setRetryListener {
            loadingView.showLoading()
            initData()
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // A top-level node sends its own id first, then each child followed by that child's
            // sub-children. For example, two children where one has three sub-children gives 1 + 2
            // + 3 = 6 ids.
            if (item is OrgTreeBean){
                val list = mutableListOf<String>()
                list.add(item.id)
                val children: MutableList<OrgTreeChildBean>? = item.children
                if (!children.isNullOrEmpty()){
                    children.forEach { itChild ->
                        list.add(itChild.id)
                        val childChildren: MutableList<OrgTreeSubChildBean>? = itChild.children
                        if (!childChildren.isNullOrEmpty()){
                            childChildren.forEach { itSubChild ->
                                list.add(itSubChild.id)
                            }
                        }
                    }
                }
                ContactsActivity.startActivity(requireContext(),list,item.name)
            }else if (item is OrgTreeChildBean){
                val list = mutableListOf<String>()
                list.add(item.id)
                val children: MutableList<OrgTreeSubChildBean>? = item.children
                if (!children.isNullOrEmpty()){
                    children.forEach { itChild ->
                        list.add(itChild.id)
                    }
                }
                ContactsActivity.startActivity(requireContext(),list,item.name)
            }else if (item is OrgTreeSubChildBean){
                val list = mutableListOf<String>()
                list.add(item.id)
                ContactsActivity.startActivity(requireContext(),list,item.name)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        view!!.findViewById<RelativeLayout>(R.id.rlExternalContacts).setOnClickListener {
        }
        view!!.findViewById<RelativeLayout>(R.id.rlContacts).setOnClickListener {
        }
        view!!.findViewById<RelativeLayout>(R.id.rlMyGroup).setOnClickListener {
            ActivityUtils.startActivity(GroupActivity::class.java)
        }
        // A reconnect event reloads the tree, and the observer stops with this fragment's
        // lifecycle.
        LiveEventBus.get("handler_reconnect",Boolean::class.java).observe(this, Observer {
            initData()
        })
    }

    override fun initData() {
        mViewModel.getOrgTree()
    }
}
