/*
 * Shows an organization address book as a tree of organizations, with separate lists of classes
 * and users below it. For appType 1 and 2 the screen first asks for the root level and stores the
 * returned organizations in tenants. It then asks for each tenant's children one tenant at a time,
 * and shows the tree only after the last tenant's reply has been stored. Every request goes
 * through mViewModel.getOrgTree, and every reply arrives in the one mOrgTreeStatus observer. That
 * observer tells the replies apart only by firstLoad, loadChildren and requestIndex, so these
 * flags must be set before each request is sent. Tapping the expand icon on a child row whose
 * children are not loaded reuses the same request and observer to attach those children.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgBean
import com.ixlavia.app.data.bean.OrgSecondBean
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.vm.OrgAddressViewModel
import com.ixlavia.app.ui.adapter.OrgAddressAdapter
import com.ixlavia.app.ui.adapter.OrgClassAdapter
import com.ixlavia.app.ui.adapter.OrgUserAdapter
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrgAddressActivity: BaseVMActivity<OrgAddressViewModel>() {
    /**
     * Read once from the manifest placeholder "APP". Value 1 sends the scope "PERSONAL_SCRM_APP"
     * and value 2 sends "BASE_ORG" in every request. Value 3 only shows the empty state, and any
     * other value sends no request.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    /**
     * One adapter holds two row types: OrgBean for tenant rows and OrgSecondBean for child rows.
     * The click handler branches on the type of the tapped item.
     */
    private val mAdapter by lazy { OrgAddressAdapter() }
    private val mClassAdapter by lazy { OrgClassAdapter() }
    private val mUserAdapter by lazy { OrgUserAdapter() }
    /**
     * Set to true just before the root request in initData and cleared when its reply is handled.
     * This is how the observer tells the root reply apart from the replies for each tenant.
     */
    private var firstLoad = false
    private var tenants: List<OrgBean>? = null//获取的关联组织
    /**
     * Advanced by one after each tenant reply is stored, up to tenants.size - 1. With 3 tenants,
     * requests go out for indices 0, 1 and 2, and the tree is shown after the reply for index 2.
     */
    private var requestIndex = 0//根据关联组织请求服务端，index从0开始
    /**
     * Adapter position of the row whose children were requested; the observer reads this row back
     * to attach the reply to it.
     */
    private var childPosition = 0
    /**
     * When true, the observer treats a successful reply as the children of the row at
     * childPosition instead of as tenant data.
     */
    private var loadChildren = false

    override fun setLayoutId(): Int {
        return R.layout.activity_org_address
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        // An action value of 2 closes the screen; every other title bar action is ignored.
        titleBar.setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }
        val loading = findViewById<LoadingLayout>(R.id.loading)
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        // A retry shows the loading view and calls initData again, which sets firstLoad so the new
        // reply is handled as a root reply.
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }
        mAdapter.apply {
            // Only these four views report child clicks, and the handler below matches them by
            // view id and by row type.
            addChildClickViewIds(R.id.ivArrow, R.id.ivExpanded, R.id.tvOrgChildName, R.id.tvOrgName)
            setOnItemChildClickListener { _, view, position ->
                val orgBean = getItem(position)
                // A tenant row toggles locally because its children were filled in while the
                // tenants loaded. Tapping its name opens the detail page with this org as the
                // second argument.
                if (orgBean is OrgBean) {
                    if (view.id == R.id.ivArrow) {
                        mAdapter.expandOrCollapse(position)
                    } else if (view.id == R.id.tvOrgName) {
                        OrgAddressDetailActivity.startActivity(this@OrgAddressActivity, null, orgBean)
                    }
                } else if (orgBean is OrgSecondBean) {
                    if (view.id == R.id.ivExpanded) {
                        // Taps on the expand icon do nothing unless hasChild is 1.
                        if (orgBean.hasChild == 1) {
                            // When the children are not loaded yet, the row position and the flag
                            // are stored and the children of this org id are requested; the
                            // observer expands the row once the reply arrives. When they are
                            // already loaded, the row toggles without a request.
                            if (orgBean.children.isNullOrEmpty()) {
                                childPosition = position
                                loadChildren = true
                                if (appType == 1) {
                                    val body = OrgTreeBody(orgBean.id, "PERSONAL_SCRM_APP", listOf("PERSONAL_SCRM_APP"))
                                    mViewModel.getOrgTree(body)
                                } else if (appType == 2) {
                                    val body = OrgTreeBody(orgBean.id, "BASE_ORG", listOf("BASE_ORG"))
                                    mViewModel.getOrgTree(body)
                                }
                            } else {
                                mAdapter.expandOrCollapse(position)
                            }
                        }
                    } else if (view.id == R.id.tvOrgChildName) {
                        // A child row passes itself as the first argument and null as the second,
                        // the reverse of the tenant case.
                        OrgAddressDetailActivity.startActivity(this@OrgAddressActivity, orgBean, null)
                    }
                }
            }
        }
        val organizationRecycler = findViewById<RecyclerView>(R.id.orgRecycler)
        organizationRecycler.adapter = mAdapter
        mClassAdapter.apply {
            // Opens the class detail page for the tapped class item.
            setOnItemClickListener { _, _, position ->
                OrgClassDetailActivity.startActivity(this@OrgAddressActivity, getItem(position))
            }
        }
        val organizationClassRecycler = findViewById<RecyclerView>(R.id.classRecycler)
        organizationClassRecycler.adapter = mClassAdapter
        mUserAdapter.apply {
            setOnItemClickListener { _, _, position ->
                if (getItem(position).userId == com.ixlavia.base.getUserId()) {
                    showToast("不能和自己聊天")
                } else {
                    // Without realName, the chat page gets only the account id and a null
                    // chat_account. With realName, a UserInfo is built from imAccid, realName and
                    // avatar so the chat page gets the name and avatar as well.
                    if (getItem(position).realName.isNullOrEmpty()){
                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                            .withParam("chat_account_id", getItem(position).imAccid)
                            .withParam("chat_account", null)
                            .withContext(this@OrgAddressActivity)
                            .navigate()
                    }else{
                        val userInfo = UserInfo(getItem(position).imAccid!!, getItem(position).realName!!, getItem(position).avatar)
                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                            .withParam("chat_account_id", getItem(position).imAccid)
                            .withParam("chat_account", userInfo)
                            .withContext(this@OrgAddressActivity)
                            .navigate()
                    }
                }
            }
        }
        val userRecycler = findViewById<RecyclerView>(R.id.userRecycler)
        userRecycler.adapter = mUserAdapter
    }

    override fun initData() {
        if (appType == 1) {
            firstLoad = true
            // A null parent id asks for the root level; the replies for tenants and children pass
            // an org id instead.
            val body = OrgTreeBody(null, "PERSONAL_SCRM_APP", listOf("PERSONAL_SCRM_APP"))
            mViewModel.getOrgTree(body)
        } else if (appType == 2) {
            firstLoad = true
            val body = OrgTreeBody(null, "BASE_ORG", listOf("BASE_ORG"))
            mViewModel.getOrgTree(body)
        } else if (appType == 3) {
            // appType 3 sends no request and shows the empty state at once.
            findViewById<LoadingLayout>(R.id.loading).showEmpty()
        }
    }

    override fun initVM() = getViewModel<OrgAddressViewModel>()

    override fun startObserve() {
        mViewModel.mOrgTreeStatus.observe(this) {
            // When showSuccess is null, only the error code checks at the end of this observer
            // run.
            it.showSuccess?.run {
                // Branch for replies to an expand icon tap.
                if (loadChildren) {
                    val orgSecondBean = mAdapter.getItem(childPosition)
                    if (orgSecondBean is OrgSecondBean) {
                        if (appType == 1) {
                            // appType 1 reads the children from
                            // othersContact.PERSONAL_SCRM_APP.orgList, while appType 2 reads them
                            // from the top-level orgList. A null or empty list leaves the row
                            // collapsed with no children attached.
                            othersContact?.PERSONAL_SCRM_APP?.orgList?.run {
                                if (this.isNullOrEmpty()) {

                                } else {
                                    val list = arrayListOf<OrgSecondBean>()
                                    for (org in this) {
                                        // Each returned org is copied field by field into a new
                                        // OrgSecondBean, with 1 passed as the last argument.
                                        val thirdBean = OrgSecondBean(
                                            org.childCount,
                                            org.hasChild,
                                            org.id,
                                            org.name,
                                            org.parentId,
                                            org.remarks,
                                            org.shortName,
                                            org.sortValue,
                                            org.state,
                                            org.treeGrade,
                                            org.treePath,
                                            org.type,
                                            org.total,
                                            org.userList,
                                            org.children,
                                            org.pathList,
                                            1
                                        )
                                        list.add(thirdBean)
                                    }
                                    // The children are assigned before expandOrCollapse so that
                                    // the adapter has rows to show when the node opens.
                                    orgSecondBean.children = list
                                    mAdapter.expandOrCollapse(childPosition)
                                }
                            }
                        } else if (appType == 2) {
                            val list = arrayListOf<OrgSecondBean>()
                            orgList?.let {
                                if (it.isNullOrEmpty()){

                                }else{
                                    for (org in it) {
                                        val thirdBean = OrgSecondBean(
                                            org.childCount,
                                            org.hasChild,
                                            org.id,
                                            org.name,
                                            org.parentId,
                                            org.remarks,
                                            org.shortName,
                                            org.sortValue,
                                            org.state,
                                            org.treeGrade,
                                            org.treePath,
                                            org.type,
                                            org.total,
                                            org.userList,
                                            org.children,
                                            org.pathList,
                                            1
                                        )
                                        list.add(thirdBean)
                                    }
                                    orgSecondBean.children = list
                                    mAdapter.expandOrCollapse(childPosition)
                                }
                            }
                        }
                    }
                } else {
                    // Branch for the root reply and for the replies about each tenant.
                    if (appType == 1) {
                        val scrmApp = othersContact?.PERSONAL_SCRM_APP
                        // When the reply has no PERSONAL_SCRM_APP section, only the empty state is
                        // shown and nothing else runs.
                        if (scrmApp == null) {
                            findViewById<LoadingLayout>(R.id.loading).showEmpty()
                        }
                        scrmApp?.run {
                            orgList.let { orgList ->
                                if (firstLoad) {//第一次加载
                                    firstLoad = false//只需要加载一次
                                    // The root orgs are kept so that each one's children can be
                                    // requested in turn.
                                    tenants = orgList
                                    // With no orgs, the user list is shown if it has entries, and
                                    // the empty state otherwise. With orgs, the tenant chain
                                    // starts at the current requestIndex.
                                    if (orgList.isNullOrEmpty()) {
                                        userList.let {
                                            if (it.isNullOrEmpty()){
                                                findViewById<LoadingLayout>(R.id.loading).showEmpty()
                                            }else{
                                                findViewById<LoadingLayout>(R.id.loading).showContent()
                                                mUserAdapter.setList(userList)
                                            }
                                        }

                                    } else {
                                        initTenantOrg()
                                    }
                                } else {
                                    // A reply for a tenant. When the reply or tenants is null or
                                    // empty, that tenant's children stay unset, but the chain
                                    // below still moves on.
                                    if (orgList.isNullOrEmpty()) {

                                    } else if (tenants.isNullOrEmpty()) {

                                    } else {
                                        val children =
                                            arrayListOf<OrgSecondBean>()
                                        for (org in orgList) {
                                            val thirdBean = OrgSecondBean(
                                                org.childCount,
                                                org.hasChild,
                                                org.id,
                                                org.name,
                                                org.parentId,
                                                org.remarks,
                                                org.shortName,
                                                org.sortValue,
                                                org.state,
                                                org.treeGrade,
                                                org.treePath,
                                                org.type,
                                                org.total,
                                                org.userList,
                                                org.children,
                                                org.pathList,
                                                1
                                            )
                                            // Loaded children start collapsed, so the expand icon
                                            // on each child decides when its own subtree opens.
                                            thirdBean.isExpanded = false
                                            children.add(thirdBean)
                                        }
                                        // The reply is stored under the current index. This holds
                                        // because only one tenant request is in flight at a time,
                                        // and the next one is sent only after this reply is
                                        // stored.
                                        tenants!![requestIndex].children = children
                                    }
                                    if (tenants.isNullOrEmpty()) {

                                    } else if (requestIndex < tenants!!.size - 1) {
                                        requestIndex++
                                        initTenantOrg()
                                        return@run
                                    }
                                    if (tenants.isNullOrEmpty()) {
                                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                                    } else {
                                        // Every tenant is marked expanded so its children show as
                                        // soon as the list is set.
                                        for (org in tenants!!) {
                                            org.isExpanded = true
                                        }
                                        mAdapter.setList(tenants)
                                        findViewById<LoadingLayout>(R.id.loading).showContent()
                                    }
                                }
                            }
                        }
                    } else if (appType == 2) {
                        // appType 2 works like appType 1, but it reads orgList, userList and
                        // classList from the top level of the reply. It also fills the class list
                        // on the first load.
                        val orgData = orgList
                        if (firstLoad) {//第一次加载
                            firstLoad = false
                            tenants = orgData
                            // Set only when both orgs and users are empty. The empty state is then
                            // shown only if the class list is empty too.
                            var empty = false
                            if (orgData.isNullOrEmpty()) {//组织为空
                                userList.let {
                                    if (it.isNullOrEmpty()) {//用户也是空
                                        empty = true
                                    } else {
                                        findViewById<LoadingLayout>(R.id.loading).showContent()
                                        mUserAdapter.setList(userList)
                                    }
                                }
                            } else {
                                initTenantOrg()
                            }
                            classList.let {//班级数据
                                if (it.isNullOrEmpty()){
                                    if (empty){
                                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                                    }
                                }else{
                                    // Any classes switch the screen to content, even while the
                                    // tenant chain is still loading.
                                    findViewById<LoadingLayout>(R.id.loading).showContent()
                                    mClassAdapter.setList(classList)
                                }
                            }

                        } else {
                            // A reply for a tenant in appType 2, stored under requestIndex by the
                            // same rule as in appType 1.
                            if (orgData.isNullOrEmpty()) {

                            } else if (tenants.isNullOrEmpty()) {

                            } else {
                                val children = arrayListOf<OrgSecondBean>()
                                for (org in orgData) {
                                    val thirdBean = OrgSecondBean(
                                        org.childCount,
                                        org.hasChild,
                                        org.id,
                                        org.name,
                                        org.parentId,
                                        org.remarks,
                                        org.shortName,
                                        org.sortValue,
                                        org.state,
                                        org.treeGrade,
                                        org.treePath,
                                        org.type,
                                        org.total,
                                        org.userList,
                                        org.children,
                                        org.pathList,
                                        1
                                    )
                                    thirdBean.isExpanded = false
                                    children.add(thirdBean)
                                }
                                tenants!![requestIndex].children = children
                            }
                            // This is the same chain step as in appType 1: request the next
                            // tenant, or fall through and show all tenants expanded after the last
                            // one.
                            if (tenants.isNullOrEmpty()) {

                            } else if (requestIndex < tenants!!.size - 1) {
                                requestIndex++
                                initTenantOrg()
                                return@run
                            }
                            if (tenants.isNullOrEmpty()) {
                                findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            } else {
                                for (org in tenants!!) {
                                    org.isExpanded = true
                                }
                                mAdapter.setList(tenants)
                                findViewById<LoadingLayout>(R.id.loading).showContent()
                            }
                        }
                    }
                }
            }
            // The error code checks run on every status update, whether or not it holds a success
            // value.
            if (it.errorCode == 40001) {//用户未登陆
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            // Error code 40008 posts true on the handler_999 bus channel.
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    /**
     * Requests the children of tenants[requestIndex] only. The loop matches just that index, so
     * each call sends at most one request, and none when tenants is empty or requestIndex is past
     * the end.
     */
    private fun initTenantOrg() {
        if (tenants.isNullOrEmpty()) {

        } else {
            for (index in tenants!!.indices) {
                if (index == requestIndex) {
                    if (appType == 1) {
                        // The tenant's id is the parent id, so the reply holds that tenant's
                        // direct children.
                        val body = OrgTreeBody(tenants!![index].id, "PERSONAL_SCRM_APP", listOf("PERSONAL_SCRM_APP"))
                        mViewModel.getOrgTree(body)
                    } else if (appType == 2) {
                        val body = OrgTreeBody(tenants!![index].id, "BASE_ORG", listOf("BASE_ORG"))
                        mViewModel.getOrgTree(body)
                    }
                }
            }
        }

    }
}
