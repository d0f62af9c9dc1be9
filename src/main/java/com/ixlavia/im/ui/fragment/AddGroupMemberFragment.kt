/*
 * Lets the user pick people from an organisation tree and add them to a group chat, with the
 * group's current members shown as already selected. initData asks the view model for the group's
 * members and for the root of the org tree. Org-tree replies are handled in one observer, where
 * the flags secondLoad and firstLoad, set before each request, decide whether a reply is the
 * tenant list, one tenant's second-level orgs, or the contents of an opened org. Tenants' second
 * levels are fetched one after another, and recyclerViewOne is filled only after the last of them
 * returns. Opening a second-level org switches to recyclerViewTwo with a breadcrumb in catalogue,
 * and the confirm button sends the newly picked users' ids and an invitation text to
 * addGroupMember.
 */
package com.ixlavia.im.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserName
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.bean.OrgBean
import com.ixlavia.im.data.bean.OrgSecondBean
import com.ixlavia.im.data.bean.OrgUserBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.vm.AddGroupMemberViewModel
import com.ixlavia.im.ui.adapter.OrgAddressAdapter
import com.ixlavia.im.ui.adapter.OrgAddressCatalogueAdapter
import com.ixlavia.im.ui.adapter.OrgAddressDetailAdapter
import com.ixlavia.im.ui.adapter.UserSelectAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The view model comes from initVM, and the three observers in startObserve drive every list and
 * dialog change after a request.
 */
class AddGroupMemberFragment : BaseVMFragment<AddGroupMemberViewModel>() {

    /**
     * True from a root request until its reply, which is then read as the tenant list. initData
     * and a tap on the first breadcrumb set it, and handling that reply clears it.
     */
    private var firstLoad = false
    /**
     * Set before each drill-down request and checked before firstLoad, so while it is true every
     * org-tree reply fills recyclerViewTwo. Only a tap on the first breadcrumb clears it.
     */
    private var secondLoad = false
    private var loadChildren = false
    private var childPosition: Int = 0
    /**
     * Index of the tenant whose second-level orgs were last requested. It is reset with each root
     * reply, so a reload from the root starts again from the first tenant.
     */
    private var requestIndex: Int = 0
    /**
     * Tenants from the root reply. The per-tenant replies fill in their children in place before
     * the list is handed to orgAddressAdapter.
     */
    private var tenants: List<OrgBean>? = null
    /**
     * Bundle.getLong returns 0 when the key is missing, so this value is never null despite its
     * type.
     */
    private val groupId: Long? by lazy { requireArguments().getLong("GroupId") }
    private val hostType by lazy { requireArguments().getString("HostType") }
    private val orgAddressAdapter by lazy { OrgAddressAdapter() }
    private val catalogueAdapter by lazy { OrgAddressCatalogueAdapter() }
    private val detailAdapter by lazy { OrgAddressDetailAdapter(true) }
    private val selectAdapter by lazy { UserSelectAdapter() }

    /**
     * Everything shown in the selected strip and counted in the subtitle: existing group members
     * added from the member reply, plus users picked here.
     */
    private val selectData = arrayListOf<OrgUserBean>()
    /**
     * Only the users picked on this screen. The confirm button submits this list, so existing
     * members shown in the strip are not sent.
     */
    private val doSelectData = arrayListOf<OrgUserBean>()
    private var mMemberData: List<GroupMemberBean>? = null

    companion object {
        /**
         * Both values are read lazily through requireArguments, so the fragment needs these keys
         * in its arguments before groupId or hostType is first used.
         */
        fun newInstance(groupId: Long, hostType: String?): AddGroupMemberFragment {
            val fragment = AddGroupMemberFragment()
            val bundle = Bundle()
            bundle.putLong("GroupId", groupId)
            bundle.putString("HostType", hostType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_add_group_member

    override fun initView() {
        // The fragment only posts handler_add_dismiss. Closing is left to whoever listens for that
        // event.
        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener { LiveEventBus.get("handler_add_dismiss", Boolean::class.java).post(true) }

        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // Ids and names are joined with commas and no trailing comma. For example, picks with
            // userId 5 and 9 named A and B give ids "5,9" and names "<current user name> 邀请 A,B
            // 加入群聊".
            if (doSelectData.isEmpty()) showToast("请先选择要添加的人员") else {
                val ids = StringBuilder()
                val names = StringBuilder().apply {
                    append("${getUserName()} 邀请 ")
                }
                for (i in doSelectData.indices) {
                    if (i != doSelectData.size - 1) {
                        ids.append(doSelectData[i].userId.toString() + ",")
                        names.append(doSelectData[i].realName.toString() + ",")
                    } else {
                        ids.append(doSelectData[i].userId.toString())
                        names.append(doSelectData[i].realName.toString())
                    }
                }
                names.append(" 加入群聊")
                // groupId is passed as text. Loading, success and error for this call come back
                // through getMAddStatus.
                mViewModel.addGroupMember(ids.toString(), groupId?.toString(), names.toString(), hostType)
            }
        }

        orgAddressAdapter.apply {
            // A child click on the arrow of a tenant (OrgBean) row toggles that tenant's
            // expansion.
            addChildClickViewIds(R.id.ivArrow)
            setOnItemChildClickListener { _, view, position ->
                if (getItem(position) is OrgBean && view.id == R.id.ivArrow) {
                    expandOrCollapse(position)
                }
            }
            setOnItemClickListener { _, view, position ->
                val item = orgAddressAdapter.getItem(position)
                if (item is OrgBean) {
                    if (view.id == R.id.ivArrow) {
                        expandOrCollapse(position)
                    }
                } else if (item is OrgSecondBean) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.catalogue).visibility = View.VISIBLE
                    if (item.pathList != null && item.pathList.isNotEmpty()) {
                        catalogueAdapter.setList(item.pathList)
                    }
                    // Must be set before the request so that the reply is read as a drill-down.
                    secondLoad = true
                    mViewModel.getOrgTree(OrgTreeBody(item.id, getTenantId()))
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).adapter = orgAddressAdapter

        detailAdapter.setOnItemClickListener { _, _, position ->
            val item = detailAdapter.getItem(position)
            // This is the same drill-down as from the tenant list, so nested orgs can be opened
            // level by level.
            if (item is OrgSecondBean) {
                requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
                requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.catalogue).visibility = View.VISIBLE
                if (item.pathList != null && item.pathList.isNotEmpty()) {
                    catalogueAdapter.setList(item.pathList)
                }
                secondLoad = true
                mViewModel.getOrgTree(OrgTreeBody(item.id, getTenantId()))
            } else if (item is OrgUserBean) {
                var isExit = false
                // Users who are already members are ignored on tap. mMemberData is filled by the
                // member request started in initData, so before that reply arrives no user is
                // treated as a member.
                for (bean in mMemberData.orEmpty()) {
                    if (bean.id == item.id) {
                        isExit = true
                    }
                }
                if (!isExit) {
                    // The branch below reads item.isChecked after setUserChecked, so whether the
                    // user is added or removed follows the state that call leaves.
                    detailAdapter.setUserChecked(position)
                    if (item.isChecked) {
                        doSelectData.add(item)
                        selectData.add(item)
                    } else {
                        doSelectData.remove(item)
                        selectData.remove(item)
                    }
                    // The strip shows only with two or more entries, and existing members count
                    // toward that. For example, one member plus one pick gives 2 and the strip is
                    // visible; unpicking leaves 1 and it hides.
                    if (selectData.size > 1) {
                        requireView().findViewById<RelativeLayout>(R.id.rlSelect).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlSelect).visibility = View.GONE
                    }
                    detailAdapter.setSelectData(selectData)
                    selectAdapter.setList(selectData)
                    // The count includes existing members, so 3 members plus 2 picks shows "已选5人".
                    requireView().findViewById<TextView>(R.id.tvSubTitle).text = "已选${selectData.size}人"
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).adapter = detailAdapter

        catalogueAdapter.apply {
            setOnItemClickListener { _, _, position ->
                if (position == 0) {
                    firstLoad = true
                    secondLoad = false
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.catalogue).visibility = View.GONE
                    mViewModel.getOrgTree(OrgTreeBody("0", getTenantId()))
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewTwo).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.catalogue).visibility = View.VISIBLE
                    // The crumb's own path is the breadcrumb up to and including it.
                    val orgPathBean = catalogueAdapter.getItem(position)
                    // For example, tapping index 1 of four crumbs keeps crumbs 0 and 1, and the
                    // request then loads crumb 1's id.
                    catalogueAdapter.setList(catalogueAdapter.data.take(position + 1))
                    secondLoad = true
                    mViewModel.getOrgTree(OrgTreeBody(orgPathBean.id, getTenantId()))
                }
            }
        }
        val layoutManager = LinearLayoutManager(requireContext())
        // The breadcrumb row scrolls sideways, and so does the selected strip below.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.catalogue).apply {
            this.layoutManager = layoutManager
            adapter = catalogueAdapter
        }

        // Taps on the selected strip have no effect.
        selectAdapter.setOnItemClickListener { _, _, _ -> }
        val selectLayoutManager = LinearLayoutManager(requireContext())
        selectLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.select).apply {
            this.layoutManager = selectLayoutManager
            adapter = selectAdapter
        }
    }

    override fun initData() {
        //获取群内成员数据
        mViewModel.getGroupMember(groupId)
        // The member request and the root request run independently. firstLoad is set before the
        // root request so that its reply is read as the tenant list.
        firstLoad = true
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOne).visibility = View.VISIBLE
        mViewModel.getOrgTree(OrgTreeBody("0", getTenantId()))
    }

    /**
     * Koin's getViewModel resolves the view model for this fragment.
     */
    override fun initVM(): AddGroupMemberViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.apply {
            getMMemberStatus().observe(this@AddGroupMemberFragment) {
                // Each current member becomes an OrgUserBean built from its avatar, id, name and
                // account, and it is added to selectData only, so it shows as selected but is not
                // submitted. An empty member list leaves mMemberData null, which the tap filter
                // treats as no members.
                if (it.showSuccess != null) {
                    for (bean in it.showSuccess!!) {
                        mMemberData = it.showSuccess
                        val data = OrgUserBean(bean.avatar, bean.id, null, null, bean.name, bean.account, true, 2)
                        selectData.add(data)
                        requireView().findViewById<RelativeLayout>(R.id.rlSelect).visibility = View.VISIBLE
                        selectAdapter.setList(selectData)
                        requireView().findViewById<TextView>(R.id.tvSubTitle).text = "已选${selectData.size}人"
                    }
                }
                // Code 40001 is forwarded as login_timeout and 40008 as handler_999. The same
                // mapping is repeated in each observer here.
                if (it.errorCode != null && it.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
                if (it.errorCode != null && it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            getMOrgTreeStatus().observe(this@AddGroupMemberFragment) {
                if (it.showSuccess != null) {
                    // secondLoad is set before each drill-down request and cleared by the root
                    // reload from the catalogue, whose reply is handled as the tenant list.
                    if (secondLoad) {
                        // An org with no sub-orgs shows its users, or the empty state if it has
                        // none. Otherwise its sub-orgs, wrapped as OrgSecondBean, come first and
                        // its users follow. Users are tagged itemType 2. setSelectData is applied
                        // again so earlier picks stay marked in the new list.
                        if (it.showSuccess!!.orgList == null || it.showSuccess!!.orgList.isEmpty()) {
                            //展示部门人员
                            val data = arrayListOf<MultiItemEntity>()
                            if (it.showSuccess!!.userList != null && it.showSuccess!!.userList.isNotEmpty()) {
                                for (userBean in it.showSuccess!!.userList) {
                                    userBean.itemType = 2
                                    data.add(userBean)
                                }
                                detailAdapter.setList(data)
                                detailAdapter.setSelectData(selectData)
                                requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                            } else {
                                requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            }
                        } else {
                            val data = arrayListOf<MultiItemEntity>()
                            val secondBean = arrayListOf<OrgSecondBean>()
                            for (bean in it.showSuccess!!.orgList) {
                                val orgSecondBean = OrgSecondBean(bean.childCount, bean.hasChild, bean.id, bean.name, bean.parentId,
                                    bean.remarks, bean.shortName, bean.sortValue, bean.state, bean.treeGrade, bean.treePath,
                                    bean.type, bean.userList, bean.children, bean.pathList, 1)
                                secondBean.add(orgSecondBean)
                            }
                            data.addAll(secondBean)
                            if (it.showSuccess!!.userList != null && it.showSuccess!!.userList.isNotEmpty()) {
                                for (userBean in it.showSuccess!!.userList) {
                                    userBean.itemType = 2
                                    data.add(userBean)
                                }
                            }
                            detailAdapter.setList(data)
                            detailAdapter.setSelectData(selectData)
                            requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                        }
                    } else if (loadChildren) {
                        val orgSecondBean = orgAddressAdapter.getItem(childPosition)
                        if (orgSecondBean is OrgSecondBean) {
                            if (it.showSuccess!!.orgList != null && it.showSuccess!!.orgList.isNotEmpty()) {
                                val children = arrayListOf<OrgSecondBean>()
                                for (bean in it.showSuccess!!.orgList) {
                                    children.add(OrgSecondBean(bean.childCount, bean.hasChild, bean.id, bean.name, bean.parentId,
                                        bean.remarks, bean.shortName, bean.sortValue, bean.state, bean.treeGrade, bean.treePath,
                                        bean.type, bean.userList, bean.children, bean.pathList, 1))
                                }
                                orgSecondBean.children = children
                                orgAddressAdapter.expandOrCollapse(childPosition)
                            }
                        }
                    } else {
                        // In the root reply, the tenants are kept, the index is reset and the
                        // first tenant's second level is requested. The tenant list is shown only
                        // after the last of those replies.
                        if (firstLoad) {
                            firstLoad = false
                            tenants = it.showSuccess!!.orgList
                            requestIndex = 0
                            initTenantOrg()
                        } else {
                            // Any other reply on this path is the second level of
                            // tenants[requestIndex]. A reply with no orgs leaves that tenant's
                            // children as they were.
                            if (it.showSuccess!!.orgList != null && it.showSuccess!!.orgList.isNotEmpty()) {
                                //二般组织，赋值到租户的children
                                if (tenants != null && tenants!!.isNotEmpty()) {
                                    val secondLevel = arrayListOf<OrgSecondBean>()
                                    for (bean in it.showSuccess!!.orgList) {
                                        secondLevel.add(OrgSecondBean(bean.childCount, bean.hasChild, bean.id, bean.name, bean.parentId,
                                            bean.remarks, bean.shortName, bean.sortValue, bean.state, bean.treeGrade, bean.treePath, bean.type,
                                            bean.userList, bean.children, bean.pathList, 1).apply {
                                            // Second-level orgs start collapsed, while every
                                            // tenant is marked expanded just before display.
                                            isExpanded = false
                                        })
                                    }
                                    tenants!![requestIndex].children = secondLevel
                                }
                            }

                            //继续请求其他租户的二级组织
                            if (tenants != null && tenants!!.isNotEmpty() && requestIndex < (tenants!!.size - 1)) {
                                requestIndex++
                                initTenantOrg()
                            } else {
                                //所有租户的二级组织都获取到了，展示租户和二级组织
                                if (tenants == null || tenants!!.isEmpty()) {
                                    requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                                } else {
                                    tenants!!.forEach { bean ->
                                        bean.isExpanded = true
                                    }
                                    // The tenants now carry their second-level children, so the
                                    // adapter can show both levels.
                                    orgAddressAdapter.setList(tenants)
                                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                                }
                            }
                        }
                    }
                }
                if (it.errorCode != null && it.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
                if (it.errorCode != null && it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            getMAddStatus().observe(this@AddGroupMemberFragment) {
                // The progress dialog follows showLoading on every emission of this status.
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                // On success, handler_add_success is posted before handler_add_dismiss.
                if (it.showEnd) {
                    dismissProgressDialog()
                    showToast("添加成员成功")
                    LiveEventBus.get("handler_add_success", Boolean::class.java).post(true)
                    LiveEventBus.get("handler_add_dismiss", Boolean::class.java).post(true)
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    // The error text is shown as it comes from the view model.
                    showToast(it.showError!!)
                }
                if (it.errorCode != null && it.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
                if (it.errorCode != null && it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    /**
     * 根据租户id获取组织树
     */
    private fun initTenantOrg() {
        // Sends exactly one request, for the tenant at requestIndex, using that tenant's id as the
        // org id. An index past the end sends nothing.
        if (tenants != null && tenants!!.isNotEmpty()) {
            for (index in tenants!!.indices) {
                if (index == requestIndex) {
                    mViewModel.getOrgTree(OrgTreeBody(tenants!![index].id, getTenantId()))
                }
            }
        }
    }

}
