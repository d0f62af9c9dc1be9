/*
 * Lets the user pick group members from an organisation tree, then creates the group and adds the
 * chosen members to it. Opening starts a request with id "0" whose reply is a tenant list. Each
 * tenant's sub-orgs are then requested one at a time, and the tenant list is shown once the last
 * reply arrives. Tapping a sub-org switches to a detail list of sub-orgs and users with a
 * breadcrumb, where users are ticked into selectData. The flags firstLoad and secondLoad decide
 * how the shared mOrgTreeStatus reply is read, so they must be set before each getOrgTree call.
 */
package com.ixlavia.im.ui.fragment

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getUserId
import com.ixlavia.base.getUserInfoFromJson
import com.ixlavia.base.getUserName
import com.ixlavia.base.getTenantId
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgBean
import com.ixlavia.im.data.bean.OrgSecondBean
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.OrgUserBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.vm.CreateGroupViewModel
import com.ixlavia.im.ui.adapter.OrgAddressAdapter
import com.ixlavia.im.ui.adapter.OrgAddressCatalogueAdapter
import com.ixlavia.im.ui.adapter.OrgAddressDetailAdapter
import com.ixlavia.im.ui.adapter.UserSelectAdapter
import com.jeremyliao.liveeventbus.LiveEventBus

import ezy.ui.layout.LoadingLayout

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * ***************************************
 *
 * @Description : 创建群聊时从组织架构中选择群成员的Fragment
 *
 *
 * **************************************
 */
class CreateGroupFragment : BaseVMFragment<CreateGroupViewModel>() {
    /**
     * The view model comes from Koin's getViewModel, and every request and observer below reaches
     * it through mViewModel.
     */
    override fun initVM(): CreateGroupViewModel = getViewModel()

    /**
     * Adapter for recyclerViewOne: tenant OrgBean rows with their OrgSecondBean children, expanded
     * or collapsed in place.
     */
    private val orgAddressAdapter by lazy { OrgAddressAdapter() }

    /**
     * Horizontal breadcrumb built from the opened org's pathList; clicking a crumb trims the trail
     * and reloads that level.
     */
    private val catalogueAdapter by lazy { OrgAddressCatalogueAdapter() }

    /**
     * Adapter for recyclerViewTwo, which mixes OrgSecondBean rows and OrgUserBean rows whose
     * itemType is 2.
     */
    private val detailAdapter by lazy { OrgAddressDetailAdapter(true) }

    /**
     * Horizontal strip of the chosen members, refilled from selectData on every toggle.
     */
    private val selectAdapter by lazy { UserSelectAdapter() }

    /**
     * Set just before a request with id "0", so the next reply is read as the tenant list; it is
     * cleared as soon as that reply is handled, and later non-detail replies count as per-tenant
     * children.
     */
    private var firstLoad: Boolean = false

    /**
     * Set whenever an org is opened in the detail view, so every reply fills detailAdapter; only a
     * click on the first crumb clears it.
     */
    private var secondLoad: Boolean = false

    private var loadChildren: Boolean = false

    private var childPosition = 0

    /**
     * Starts with the current user, added in initView, so a size above 1 means at least one other
     * member was picked. It is shared by the confirm button, the create callback and the detail
     * adapter's checked state.
     */
    private val selectData = mutableListOf<OrgUserBean>()

    /**
     * Three observers are set up: org tree replies build the lists, a create reply triggers adding
     * the members, and an add reply ends the flow.
     */
    override fun startObserve() {
        mViewModel.run {
            // A reply is routed by the flags: secondLoad sends it to the detail list, firstLoad
            // marks it as the tenant list, and otherwise it holds the children of
            // tenants[requestIndex]. The tenant chain sends its next request only from here, after
            // the previous reply has arrived.
            mOrgTreeStatus.observe(this@CreateGroupFragment) { listModel ->
                listModel.showSuccess?.let { datum: OrgTreeBean? ->
                    if (secondLoad) {
                        // An org with no sub-orgs shows only its users, or the empty state when it
                        // has none.
                        if (datum!!.orgList.isNullOrEmpty()) {
                            val data = mutableListOf<MultiItemEntity>()
                            if (!datum.userList.isNullOrEmpty()) {
                                datum.userList?.forEach {
                                    // Users are tagged with itemType 2 for the multi-type adapter;
                                    // the org copies below pass 1 as their last argument.
                                    it.itemType = 2
                                    data.add(it)
                                }
                                detailAdapter.setList(data)
                                // Handing selectData back after setList lets the adapter mark
                                // users who were already picked, so checks survive moving between
                                // orgs.
                                detailAdapter.setSelectData(selectData)
                                requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                            } else {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            }
                        } else {
                            val data = mutableListOf<MultiItemEntity>()
                            val temp = mutableListOf<OrgSecondBean>()
                            // Each OrgBean is copied field by field into an OrgSecondBean, so
                            // sub-orgs come first in the list and users follow.
                            datum.orgList?.forEach {
                                temp.add(
                                    OrgSecondBean(
                                        it.childCount, it.hasChild, it.id, it.name,
                                        it.parentId, it.remarks, it.shortName, it.sortValue, it.state,
                                        it.treeGrade, it.treePath, it.type, it.userList, it.children,
                                        it.pathList, 1
                                    )
                                )
                            }

                            data.addAll(temp)

                            if (!datum.userList.isNullOrEmpty()) {
                                datum.userList?.forEach {
                                    it.itemType = 2
                                    data.add(it)
                                }
                            }
                            detailAdapter.setList(data)
                            detailAdapter.setSelectData(selectData)
                            requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                        }
                    } else if (loadChildren) {
                        val current = orgAddressAdapter.getItem(childPosition)
                        if (current is OrgSecondBean) {
                            if (!datum!!.orgList.isNullOrEmpty()) {
                                val temp = mutableListOf<OrgSecondBean>()
                                datum.orgList?.forEach {
                                    temp.add(
                                        OrgSecondBean(
                                            it.childCount, it.hasChild, it.id, it.name,
                                            it.parentId, it.remarks, it.shortName, it.sortValue, it.state,
                                            it.treeGrade, it.treePath, it.type, it.userList, it.children,
                                            it.pathList, 1
                                        )
                                    )
                                }
                                current.children = temp
                                orgAddressAdapter.expandOrCollapse(childPosition)
                            }
                        }
                    } else {
                        // On the first root reply, the tenant list is stored and the per-tenant
                        // chain starts at index 0; nothing is shown yet.
                        if (firstLoad) {
                            firstLoad = false
                            tenants = datum!!.orgList
                            requestIndex = 0
                            initTenantOrg()
                        } else {
                            // The children are attached to the tenant whose request just returned,
                            // and each copy starts collapsed.
                            if (!datum!!.orgList.isNullOrEmpty() && !tenants.isNullOrEmpty()) {
                                val temp = mutableListOf<OrgSecondBean>()
                                datum.orgList?.forEach {
                                    temp.add(
                                        OrgSecondBean(
                                            it.childCount, it.hasChild, it.id, it.name,
                                            it.parentId, it.remarks, it.shortName, it.sortValue, it.state,
                                            it.treeGrade, it.treePath, it.type, it.userList, it.children,
                                            it.pathList, 1
                                        ).apply {
                                            isExpanded = false
                                        }
                                    )
                                }

                                tenants!![requestIndex].children = temp
                            }

                            // The chain stops once the reply was for the last index. With 3
                            // tenants, requests go out for indexes 0, 1 and 2; after the reply for
                            // 2, 2 >= 3-1 holds, so every tenant is expanded and the list is
                            // shown. After the replies for 0 or 1, the index is increased and the
                            // next tenant is requested.
                            if (tenants.isNullOrEmpty() || requestIndex >= tenants!!.size - 1) {
                                if (tenants.isNullOrEmpty()) {
                                    requireView().findViewById<LoadingLayout>(R.id.loading)
                                        .showEmpty()
                                } else {
                                    tenants!!.forEach { it.isExpanded = true }
                                    orgAddressAdapter.setList(tenants)
                                    requireView().findViewById<LoadingLayout>(R.id.loading)
                                        .showContent()
                                }
                            } else {
                                requestIndex += 1
                                initTenantOrg()
                            }
                        }
                    }
                }

                // Error code 40001 posts "login_timeout" and 40008 posts "handler_999" on
                // LiveEventBus; each observer repeats these two checks.
                if (listModel.errorCode != null && listModel.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }

                if (listModel.errorCode != null && listModel.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }

            // Reply to crateGroup, which is sent from the confirm button.
            mCreateStatus.observe(this@CreateGroupFragment) { listModel ->
                if (listModel.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }

                if (listModel.showSuccess != null) {
                    dismissProgressDialog()
                    // Ids and names are joined with commas and no trailing comma, so the ids u1,
                    // u2 and u3 give "u1,u2,u3". Because selectData begins with the current user,
                    // they are included in both strings.
                    val memberIds = StringBuilder()
                    val content = StringBuilder()
                    content.append("${getUserName()} 发起群聊，并邀请 ")
                    for (i in 0 until selectData.size) {
                        if (i != selectData.size - 1) {
                            memberIds.append(selectData[i].userId + ",")
                            content.append(selectData[i].realName + ",")
                        } else {
                            memberIds.append(selectData[i].userId)
                            content.append(selectData[i].realName)
                        }
                    }

                    content.append(" 加入群聊")

                    // The new group's id comes from the create reply, so adding members runs only
                    // after creation succeeds.
                    mViewModel.addGroupMember(
                        memberIds.toString(),
                        listModel.showSuccess!!.data?.id,
                        content.toString()
                    )
                }

                if (listModel.showError != null) {
                    dismissProgressDialog()
                    listModel.showError?.let { showToast(it) }
                }

                if (listModel.errorCode != null && listModel.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }

                if (listModel.errorCode != null && listModel.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }

            mAddStatus.observe(this@CreateGroupFragment) { listModel ->
                if (listModel.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }

                // showEnd ends the flow: a toast, then the refresh_group and handler_group_dismiss
                // events.
                if (listModel.showEnd) {
                    dismissProgressDialog()
                    showToast("创建群组成功")
                    LiveEventBus.get("refresh_group", Boolean::class.java).post(true)
                    LiveEventBus.get("handler_group_dismiss", Boolean::class.java)
                        .post(true)
                }

                if (listModel.showError != null) {
                    dismissProgressDialog()
                    listModel.showError?.let { showToast(it) }
                }

                if (listModel.errorCode != null && listModel.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }

                if (listModel.errorCode != null && listModel.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_create_group

    override fun initView() {
        // The current user is added as a checked user row (true, 2), so they count as a member and
        // appear in the ids and names. getUserInfoFromJson is called once for each field.
        selectData.add(
            OrgUserBean(
                getUserInfoFromJson()?.avatar,
                getUserInfoFromJson()?.id,
                getUserInfoFromJson()?.employeeInfo?.positionId,
                null,
                getUserInfoFromJson()?.employeeInfo?.realName,
                getUserInfoFromJson()?.employeeInfo?.userId,
                true,
                2
            )
        )

        // Cancel only posts the dismiss event and sends no request.
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            LiveEventBus.get("handler_group_dismiss", Boolean::class.java).post(true)
        }

        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // Confirming needs at least one member besides the current user.
            if (selectData.size > 1) {
                val names = StringBuilder()
                for (i in 0 until selectData.size) {
                    if (i != selectData.size - 1) {
                        names.append(selectData[i].realName + ",")
                    } else {
                        names.append(selectData[i].realName)
                    }
                }

                // The group name is the joined names plus "等人". A joined string longer than 14
                // characters is cut to its first 13, so 20 characters become 13 plus the suffix,
                // while exactly 14 characters are kept in full.
                if (names.toString().length > 14) {
                    val temp = names.substring(0, 13)
                    mViewModel.run {
                        crateGroup(getUserId(), temp + "等人")
                    }
                } else {
                    mViewModel.run {
                        crateGroup(getUserId(), names.toString() + "等人")
                    }
                }
            } else {
                showToast("请先选择群成员")
            }
        }

        orgAddressAdapter.run {
            // Clicks on the arrow are registered as child clicks, and the arrow id is checked in
            // the child listener, so only the arrow expands or collapses a tenant.
            addChildClickViewIds(R.id.ivArrow)

            setOnItemChildClickListener { _, view, position ->
                if (getItem(position) is OrgBean && view.id == R.id.ivArrow) {
                    orgAddressAdapter.expandOrCollapse(position)
                }
            }

            setOnItemClickListener { _, view, position ->
                val current = getItem(position)

                if (current is OrgBean) {
                    if (view.id == R.id.ivArrow) {
                        orgAddressAdapter.expandOrCollapse(position)
                    }
                }

                // Opening a sub-org hides the tenant list and shows the detail list and the
                // breadcrumb. The org's tree is then loaded with secondLoad set, so the reply
                // fills detailAdapter.
                if (current is OrgSecondBean) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.catalogue).visibility =
                        View.VISIBLE

                    // The breadcrumb becomes the org's pathList; when that list is null or empty,
                    // the earlier crumbs stay.
                    if (!current.pathList.isNullOrEmpty()) {
                        catalogueAdapter.setList(current.pathList)
                    }
                    secondLoad = true

                    mViewModel.run {
                        getOrgTree(OrgTreeBody(current.id, getTenantId()))
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).adapter = orgAddressAdapter

        detailAdapter.run {
            // The same open-org steps as in the tenant list apply here, so the detail view can
            // drill down one level at a time.
            setOnItemClickListener { _, _, position ->
                val current = detailAdapter.getItem(position)
                if (current is OrgSecondBean) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.catalogue).visibility =
                        View.VISIBLE

                    if (!current.pathList.isNullOrEmpty()) {
                        catalogueAdapter.setList(current.pathList)
                    }
                    secondLoad = true
                    mViewModel.run {
                        getOrgTree(OrgTreeBody(current.id, getTenantId()))
                    }
                }

                if (current is OrgUserBean) {
                    // setUserChecked toggles the row first, and its new isChecked value then
                    // decides whether the user is added or removed.
                    detailAdapter.setUserChecked(position)
                    if (current.isChecked) {
                        selectData.add(current)
                    } else {
                        selectData.remove(current)
                    }
                    // The selection bar shows only when someone besides the current user is
                    // chosen, and the count leaves the current user out: a size of 3 shows "已选2人".
                    if (selectData.size > 1) {
                        requireView().findViewById<RelativeLayout>(R.id.rlSelect).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlSelect).visibility =
                            View.GONE
                    }
                    detailAdapter.setSelectData(selectData)
                    selectAdapter.setList(selectData)
                    requireView().findViewById<TextView>(R.id.tvSubTitle).text =
                        "已选" + (selectData.size - 1) + "人"
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).adapter = detailAdapter

        catalogueAdapter.run {
            setOnItemClickListener { _, _, position ->
                if (position == 0) {
                    firstLoad = true
                    secondLoad = false
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.catalogue).visibility =
                        View.GONE
                    mViewModel.run {
                        getOrgTree(OrgTreeBody("0", getTenantId()))
                    }
                } else {
                    // Any other crumb reopens that org. With crumbs [root, A, B, C], clicking
                    // index 2 keeps [root, A, B] and loads B.
                    requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.catalogue).visibility =
                        View.VISIBLE

                    // The crumb's own path is the breadcrumb up to and including it.
                    val current = catalogueAdapter.getItem(position)
                    catalogueAdapter.setList(catalogueAdapter.data.take(position + 1))

                    secondLoad = true
                    mViewModel.run {
                        getOrgTree(
                            OrgTreeBody(
                                current.id,
                                getTenantId()
                            )
                        )
                    }
                }
            }
        }

        // The breadcrumb and the selection strip each get their own horizontal LayoutManager,
        // because a RecyclerView cannot share one with another.
        val manager = LinearLayoutManager(requireContext())
        manager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.catalogue).run {
            layoutManager = manager
            adapter = catalogueAdapter
        }

        selectAdapter.setOnItemClickListener { _, _, _ ->
        }
        val managerSelect = LinearLayoutManager(requireContext())
        managerSelect.orientation = RecyclerView.HORIZONTAL
        // The strip shows selectData, which is reset by setList on each toggle in the detail list.
        requireView().findViewById<RecyclerView>(R.id.select).run {
            layoutManager = managerSelect
            adapter = selectAdapter
        }
    }

    /**
     * Loading starts with the id "0" request and firstLoad set, so its reply begins the tenant
     * chain.
     */
    override fun initData() {
        firstLoad = true
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility = View.VISIBLE
        mViewModel.run {
            getOrgTree(OrgTreeBody("0", getTenantId()))
        }
    }

    /**
     * 租户机构列表，按 requestIndex 依次请求各租户的下级机构
     */
    private var tenants: List<OrgBean>? = null

    /**
     * Index into tenants of the tenant whose children request is outstanding; only the tree
     * observer advances it or resets it to 0.
     */
    private var requestIndex = 0

    /**
     * The loop sends exactly one request, for tenants[requestIndex]; a null or empty list, or an
     * index out of range, sends nothing.
     */
    private fun initTenantOrg() {
        if (!tenants.isNullOrEmpty()) {
            for (i in 0 until tenants!!.size) {
                if (i == requestIndex) {
                    mViewModel.run {
                        getOrgTree(OrgTreeBody(this@CreateGroupFragment.tenants!![i].id, getTenantId()))
                    }
                }
            }

        }
    }

    companion object {
        /**
         * Builds the fragment with no arguments; all state is set up in initView and initData.
         */
        fun newInstance(): CreateGroupFragment {
            val fragment = CreateGroupFragment()
            return fragment
        }
    }
}
