/*
 * Shows an organization address book in three lists: an expandable organization tree, classes and
 * users. All three are filled from replies to the view model's getOrgTree request. initData asks
 * for the root level with id "0". One observer on mOrgTreeStatus then routes each reply by state:
 * loadChildren sends it to a clicked second-level row, firstLoad treats it as the root reply, and
 * otherwise it holds the children of the tenant at requestIndex. Tenant children are fetched one
 * request at a time, in order, and the tree adapter is filled only after the last reply arrives.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgBean
import com.ixlavia.im.data.bean.OrgSecondBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.vm.OrgAddressViewModel
import com.ixlavia.im.ui.adapter.OrgAddressAdapter
import com.ixlavia.im.ui.adapter.OrgClassAdapter
import com.ixlavia.im.ui.adapter.OrgUserAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrgAddressActivity : BaseVMActivity<OrgAddressViewModel>() {

    private val mAdapter by lazy { OrgAddressAdapter() }
    private val mClassAdapter by lazy { OrgClassAdapter() }
    private val mUserAdapter by lazy { OrgUserAdapter() }
    /**
     * True only between initData and the next reply, so that reply is read as the root level.
     */
    private var firstLoad = false
    /**
     * Root-level organizations from the first reply. Each later tenant reply fills the children of
     * one entry, and the finished list is handed to mAdapter.
     */
    private var tenants: List<OrgBean>? = null

    /**
     * While true, every reply is treated as the children of the row at childPosition, and error
     * replies no longer show the error view.
     */
    private var loadChildren = false
    private var childPosition = 0
    /**
     * Index into tenants of the tenant whose children are currently being requested.
     */
    private var requestIndex = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_org_address
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        val loading = findViewById<LoadingLayout>(R.id.loading)
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        // Retry restarts the whole load from the root, which resets firstLoad and requestIndex.
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }

        // Only these child views raise item-child clicks. Rows hold either OrgBean items (tenants)
        // or OrgSecondBean items (lower levels).
        mAdapter.addChildClickViewIds(
            R.id.ivArrow, R.id.ivExpanded, R.id.tvOrgChildName, R.id.tvOrgName
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            if (item is OrgBean) {
                when (view.id) {
                    R.id.ivArrow -> {
                        mAdapter.expandOrCollapse(position, false, false, null)
                    }
                    R.id.tvOrgName -> {
                        OrgAddressDetailActivity.startActivity(this, null, item)
                    }
                }
            } else if (item is OrgSecondBean) {
                when (view.id) {
                    R.id.ivExpanded -> {
                        // On a row whose hasChild is not 1, the expand icon does nothing.
                        if (item.hasChild == 1) {
                            // Children not fetched yet: request them, otherwise just toggle
                            if (item.children.isNullOrEmpty()) {
                                // The position is remembered because the reply arrives later
                                // through the observer, which has no other link to the clicked
                                // row.
                                childPosition = position
                                loadChildren = true
                                val body = OrgTreeBody(item.id, getTenantId())
                                mViewModel.getOrgTree(body)
                            } else {
                                mAdapter.expandOrCollapse(position, false, false, null)
                            }
                        }
                    }
                    R.id.tvOrgChildName -> {
                        OrgAddressDetailActivity.startActivity(this, item, null)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.orgRecycler).adapter = mAdapter

        mClassAdapter.setOnItemClickListener { adapter, view, position ->
            OrgClassDetailActivity.startActivity(this, mClassAdapter.getItem(position))
        }
        findViewById<RecyclerView>(R.id.classRecycler).adapter = mClassAdapter

        mUserAdapter.setOnItemClickListener { adapter, view, position ->
            if (mUserAdapter.getItem(position).userId == com.ixlavia.base.getUserId()) {
                showToast("不能和自己聊天")
            } else {
                ChatActivity.startActivity(this, mUserAdapter.getItem(position).userId, mUserAdapter.getItem(position).realName)
            }
        }
        findViewById<RecyclerView>(R.id.userRecycler).adapter = mUserAdapter
    }

    override fun initData() {
        firstLoad = true
        requestIndex = 0
        val body = OrgTreeBody("0", getTenantId())
        mViewModel.getOrgTree(body)
    }

    override fun initVM() = getViewModel<OrgAddressViewModel>()

    override fun startObserve() {
        // One LiveData carries the replies to root, tenant and child requests alike, so the flags
        // set before each request decide how a reply is read.
        mViewModel.mOrgTreeStatus.observe(this, Observer {
            it.showSuccess?.let {
                if (loadChildren) {
                    val parent = mAdapter.getItem(childPosition)
                    if (parent != null && parent is OrgSecondBean) {
                        // An empty child reply leaves the row unchanged and unexpanded.
                        if (it.orgList != null && it.orgList.isNotEmpty()) {
                            val childrenList = mutableListOf<OrgSecondBean>()
                            for (i in 0 until it.orgList.size) {
                                // Each item is copied into an OrgSecondBean with 1 as the last
                                // argument, the same conversion used for tenant children below.
                                childrenList.add(
                                    OrgSecondBean(it.orgList[i].childCount,it.orgList[i].hasChild,
                                    it.orgList[i].id, it.orgList[i].name, it.orgList[i].parentId,
                                    it.orgList[i].remarks,it.orgList[i].shortName,
                                    it.orgList[i].sortValue, it.orgList[i].state, it.orgList[i].treeGrade,
                                    it.orgList[i].treePath, it.orgList[i].type, it.orgList[i].userList,
                                    it.orgList[i].children, it.orgList[i].pathList, 1)
                                )
                            }
                            parent.children = childrenList
                            // Children are assigned before the expand call so the adapter has rows
                            // to insert under the parent.
                            mAdapter.expandOrCollapse(childPosition, false, false, null)
                        }
                    }
                } else {
                    // firstLoad and requestIndex are set again on retry; tenants is replaced by the root reply.
                    if (firstLoad) {
                        firstLoad = false
                        tenants = it.orgList
                        // With no organizations, the reply's user list is shown instead. If the
                        // organization, user and class lists are all empty, the loading layout
                        // keeps its current state.
                        if (tenants == null || tenants!!.isEmpty()) {
                            if (it.userList != null && it.userList!!.isNotEmpty()) {
                                findViewById<LoadingLayout>(R.id.loading).showContent()
                                mUserAdapter.setList(it.userList)
                            }
                        } else {
                            // Starts the per-tenant request chain at requestIndex 0.
                            initTenantOrg()
                        }

                        // Classes from the root reply are shown whichever branch above ran.
                        if (!it.classList.isNullOrEmpty()) {
                            findViewById<LoadingLayout>(R.id.loading).showContent()
                            mClassAdapter.setList(it.classList)
                        }
                    } else {
                        if (it.orgList != null && it.orgList.isNotEmpty() && tenants != null && tenants!!.isNotEmpty()) {
                            val childrenList = mutableListOf<OrgSecondBean>()
                            for (i in 0 until it.orgList.size) {
                                val org = OrgSecondBean(
                                    it.orgList[i].childCount,it.orgList[i].hasChild,
                                    it.orgList[i].id, it.orgList[i].name, it.orgList[i].parentId,
                                    it.orgList[i].remarks,it.orgList[i].shortName,
                                    it.orgList[i].sortValue, it.orgList[i].state, it.orgList[i].treeGrade,
                                    it.orgList[i].treePath, it.orgList[i].type, it.orgList[i].userList,
                                    it.orgList[i].children, it.orgList[i].pathList, 1
                                )
                                    // Tenant children start collapsed, while the tenants
                                    // themselves are expanded before display.
                                    org.isExpanded = false
                                    childrenList.add(org)
                            }
                            // The reply is taken to belong to the tenant at requestIndex, because
                            // only one tenant request is outstanding at a time.
                            tenants!![requestIndex].children = childrenList
                        }

                        // Example with three tenants: the root reply requests index 0, and replies
                        // then fill tenants[0], [1] and [2]. The index advances after the first
                        // two replies. At index 2 the check 2 < 2 fails, so the list is shown.
                        // Three tenants take four requests in all.
                        if (tenants != null && tenants!!.isNotEmpty() && requestIndex < tenants!!.size-1) { // 获取下一个租户组织
                            requestIndex++
                            initTenantOrg()
                        } else {
                            if (tenants == null || tenants!!.isEmpty()) {
                                // Reached when no tenants are known, so the empty view is shown.
                                findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            } else {
                                for (i in 0 until tenants!!.size) {
                                    // Tenants are marked expanded before setList so their children
                                    // appear at once.
                                    tenants!![i].isExpanded = true
                                }
                                mAdapter.setList(tenants)
                                findViewById<LoadingLayout>(R.id.loading).showContent()
                            }
                        }
                    }
                }
            }
            // Code 40001 is posted as login_timeout for other listeners to handle; this screen
            // does nothing more with it.
            if (it.errorCode != null && it.errorCode == 40001) {
                LiveEventBus.get(
                    "login_timeout",
                    Boolean::class.java
                ).post(true)
            }
            // Code 40008 is broadcast on the handler_999 channel the same way.
            if (it.errorCode != null && it.errorCode == 40008) {
                LiveEventBus.get(
                    "handler_999",
                    Boolean::class.java
                ).post(true)
            }
            // Any other error code shows the retry view, except during a child fetch, so an
            // already shown tree is not replaced.
            if (!loadChildren && it.errorCode != null && it.errorCode != 40001 && it.errorCode != 40008) {
                findViewById<LoadingLayout>(R.id.loading).showError()
            }
        })
    }

    /**
     * Sends at most one request: for the tenant at requestIndex, using that tenant's id as the
     * tree id. Nothing is sent when tenants is null or empty.
     */
    private fun initTenantOrg() {
        if (tenants != null && tenants!!.isNotEmpty()) {
            for (i in 0 until tenants!!.size) {
                if (i == requestIndex) {
                    val body = OrgTreeBody(tenants!![i].id, getTenantId())
                    mViewModel.getOrgTree(body)
                }
            }
        }
    }

}
