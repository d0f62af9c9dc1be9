/*
 * Shows one level of an organisation address book: the screen is opened for a department passed in
 * the Intent, requests that department's children, and lists sub-departments followed by members.
 * initView reads the same Intent beans to set the title and the breadcrumb row, initData sends the
 * tree request, and startObserve turns the ViewModel's result into adapter rows and LoadingLayout
 * states. Tapping a sub-department relaunches this activity for it and finishes the current one,
 * so the back stack does not grow as the user drills down. Tapping a member opens a one-to-one
 * chat through XKitRouter.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgBean
import com.ixlavia.app.data.bean.OrgSecondBean
import com.ixlavia.app.data.bean.OrgUserBean
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.vm.OrgAddressDetailViewModel
import com.ixlavia.app.ui.adapter.OrgAddressCatalogueAdapter
import com.ixlavia.app.ui.adapter.OrgAddressDetailAdapter
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * BaseVMActivity drives the lifecycle hooks overridden here; mViewModel comes from initVM.
 */
class OrgAddressDetailActivity : BaseVMActivity<OrgAddressDetailViewModel>() {

    /**
     * Read once from manifest placeholders; only the values 1 and 2 lead to a request or a result
     * being handled.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    private val mCatalogueAdapter by lazy { OrgAddressCatalogueAdapter() }
    private val mAdapter by lazy {
        OrgAddressDetailAdapter(false)
    }

    /**
     * Both beans are read lazily from the extras written by startActivity below; either may be
     * null, and when both are set orgSecondBean takes precedence everywhere.
     */
    private val orgSecondBean: OrgSecondBean? by lazy {
        intent.extras?.getParcelable("OrgSecondBean")
    }

    private val orgBean: OrgBean? by lazy {
        intent.extras?.getParcelable("OrgBean")
    }
    /**
     * Also called from the retry listener, so it must stay safe to run more than once. If neither
     * bean is present, or appType is neither 1 nor 2, no request is sent and the loading view is
     * left as it is.
     */
    override fun initData() {
        if (orgSecondBean != null) {
            // The two app types differ only in the string and single-item list passed to
            // OrgTreeBody; the parent id is the same either way.
            when (appType) {
                1 -> {
                    mViewModel.getOrgTree(
                        orgBean = OrgTreeBody(
                            parentId = orgSecondBean!!.id,
                            "PERSONAL_SCRM_APP",
                            listOf("PERSONAL_SCRM_APP")
                        )
                    )
                }
                2 -> {
                    mViewModel.getOrgTree(
                        orgBean = OrgTreeBody(
                            parentId = orgSecondBean!!.id,
                            "BASE_ORG",
                            listOf("BASE_ORG")
                        )
                    )
                }
            }
        } else if (orgBean != null) {
            // Same request as above, keyed by the OrgBean's id instead.
            when (appType) {
                1 -> {
                    mViewModel.getOrgTree(
                        orgBean = OrgTreeBody(
                            parentId = orgBean!!.id,
                            "PERSONAL_SCRM_APP",
                            listOf("PERSONAL_SCRM_APP")
                        )
                    )
                }
                2 -> {
                    mViewModel.getOrgTree(
                        orgBean = OrgTreeBody(
                            parentId = orgBean!!.id,
                            "BASE_ORG",
                            listOf("BASE_ORG")
                        )
                    )
                }
            }
        }
    }

    override fun initVM() = getViewModel<OrgAddressDetailViewModel>()

    /**
     * Everything here reads only the Intent beans; the list data arrives later through
     * startObserve.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
                else -> {
                }
            }
        }

        when {
            // A when with no else: with neither bean, the title text stays unchanged.
            orgSecondBean != null -> {
                findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text =
                    orgSecondBean!!.name
            }
            orgBean != null -> {
                findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text =
                    orgBean!!.name
            }
        }

        findViewById<LoadingLayout>(R.id.loading).run {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Puts the layout back into its loading state before the request is re-sent, so a
            // second failure can show the error view again.
            setRetryListener { v ->
                showLoading()
                initData()
            }
        }

        // Rows are a mix of OrgSecondBean and OrgUserBean, so the clicked item is dispatched by
        // its runtime type; any other type is ignored.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position)
            if (bean is OrgSecondBean) {
                // Passes only the OrgSecondBean, so the new screen takes its title, breadcrumb and
                // parent id from it; finish() then replaces this screen instead of stacking it.
                startActivity(this, bean, null)
                finish()
            } else if (bean is OrgUserBean) {
                // Compares the member's userId with the logged-in user's id and refuses to open a
                // chat with oneself.
                if (bean.userId == com.ixlavia.base.getUserId()) {
                    showToast("不能和自己聊天")
                } else {
                    // With no real name or no IM account id, the chat page gets only the account
                    // id and a null UserInfo.
                    if (bean.realName.isNullOrEmpty() || bean.imAccid == null) {
                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                            .withParam("chat_account_id", bean.imAccid)
                            .withParam("chat_account", null as UserInfo?)
                            .withContext(this)
                            .navigate()
                    } else {
                        // imAccid was checked for null above, so the unwrap here is safe.
                        val userInfo = UserInfo(bean.imAccid!!, bean.realName, bean.avatar)
                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                            .withParam("chat_account_id", bean.imAccid)
                            .withParam("chat_account", userInfo)
                            .withContext(this)
                            .navigate()
                    }
                }
            }
        }

        // No layoutManager is set here, unlike the catalogue list, so one is expected from the
        // layout XML.
        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = mAdapter
            addItemDecoration(CustomDecoration(this@OrgAddressDetailActivity))
        }

        // Breadcrumb clicks are accepted but do nothing.
        mCatalogueAdapter.setOnItemClickListener { _, _, _ ->
            //点击文件夹的回调
        }


        // Horizontal list showing the path of the current department.
        findViewById<RecyclerView>(R.id.catalogue).run {
            layoutManager = LinearLayoutManager(this@OrgAddressDetailActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = mCatalogueAdapter
        }
        // The path is shown only when non-empty; otherwise the catalogue adapter stays empty.
        if (orgSecondBean != null) {
            if (!orgSecondBean!!.pathList.isNullOrEmpty()) {
                mCatalogueAdapter.setList(orgSecondBean!!.pathList)
            }
        } else if (orgBean != null) {
            if (!orgBean!!.pathList.isNullOrEmpty()) {
                mCatalogueAdapter.setList(orgBean!!.pathList)
            }
        }
    }

    override fun startObserve() {
        // Each emission is checked three times independently: success data, error, and errorCode,
        // so one emission can both show the error view and post an event.
        mViewModel.mOrgTreeStatus.observe(this) {
            it.showSuccess?.let { bean ->
                when (appType) {
                    1 -> {
                        // For type 1 the lists are nested under othersContact.PERSONAL_SCRM_APP;
                        // if either level is null, the result is treated as empty.
                        if (bean.othersContact != null && bean.othersContact!!.PERSONAL_SCRM_APP != null) {
                            // With no departments, the screen falls back to a members-only list,
                            // or the empty view when there are no members either.
                            if (bean.othersContact!!.PERSONAL_SCRM_APP!!.orgList.isNullOrEmpty()) {
                                //没有查到部门
                                val list = ArrayList<MultiItemEntity>()
                                if (!bean.othersContact!!.PERSONAL_SCRM_APP!!.userList.isNullOrEmpty()) {
                                    for (a in bean.othersContact!!.PERSONAL_SCRM_APP!!.userList!!) {
                                        // Sets itemType on the response's own user objects before
                                        // they are added as rows.
                                        a.itemType = 2
                                        list.add(a)
                                    }
                                    mAdapter.setList(list)
                                    findViewById<LoadingLayout>(R.id.loading).showContent()
                                } else {
                                    findViewById<LoadingLayout>(R.id.loading).showEmpty()
                                }
                            } else {
                                // Departments come first, then members. Example: 2 departments and
                                // 3 members give 5 rows, with the departments at positions 0 and 1
                                // and the members at 2 to 4.
                                val list = ArrayList<MultiItemEntity>()
                                val oldList =
                                    bean.othersContact!!.PERSONAL_SCRM_APP!!.orgList!!.let { o ->
                                        val l = ArrayList<OrgSecondBean>()
                                        for (a in o) {
                                            // Each department is copied field by field into an
                                            // OrgSecondBean with 1 as the final argument, while
                                            // members get itemType 2; the click handler relies on
                                            // this class difference.
                                            val b = OrgSecondBean(
                                                a.childCount,
                                                a.hasChild,
                                                a.id,
                                                a.name,
                                                a.parentId,
                                                a.remarks,
                                                a.shortName,
                                                a.sortValue,
                                                a.state,
                                                a.treeGrade,
                                                a.treePath,
                                                a.type,
                                                a.total,
                                                a.userList,
                                                a.children,
                                                a.pathList,
                                                1
                                            )
                                            l.add(b)
                                        }
                                        l
                                    }
                                list.addAll(oldList)
                                // Members are optional here; a list of departments alone still
                                // shows content.
                                if (!bean.othersContact!!.PERSONAL_SCRM_APP!!.userList.isNullOrEmpty()) {
                                    for (a in bean.othersContact!!.PERSONAL_SCRM_APP!!.userList!!) {
                                        a.itemType = 2
                                        list.add(a)
                                    }
                                }
                                // setList replaces the whole list, so a retry never appends to the
                                // rows already shown.
                                mAdapter.setList(list)
                                findViewById<LoadingLayout>(R.id.loading).showContent()
                            }
                        } else {
                            //othersContact或PERSONAL_SCRM_APP为空，没有部门
                            findViewById<LoadingLayout>(R.id.loading).showEmpty()
                        }
                    }
                    2 -> {
                        // Type 2 reads orgList and userList straight from the result bean, with
                        // the same fallback rules as type 1.
                        if (bean.orgList.isNullOrEmpty()) {
                            //没有查到部门
                            val list = ArrayList<MultiItemEntity>()
                            if (!bean.userList.isNullOrEmpty()) {
                                for (a in bean.userList!!) {
                                    a.itemType = 2
                                    list.add(a)
                                }
                                mAdapter.setList(list)
                                findViewById<LoadingLayout>(R.id.loading).showContent()
                            } else {
                                findViewById<LoadingLayout>(R.id.loading).showEmpty()
                            }
                        } else {
                            val list = ArrayList<MultiItemEntity>()
                            // Same department-to-OrgSecondBean copy as in the type 1 branch;
                            // changes to one branch need to be made in the other as well.
                            val oldList = bean.orgList!!.let { o ->
                                val l = ArrayList<OrgSecondBean>()
                                for (a in o) {
                                    val b = OrgSecondBean(
                                        a.childCount,
                                        a.hasChild,
                                        a.id,
                                        a.name,
                                        a.parentId,
                                        a.remarks,
                                        a.shortName,
                                        a.sortValue,
                                        a.state,
                                        a.treeGrade,
                                        a.treePath,
                                        a.type,
                                        a.total,
                                        a.userList,
                                        a.children,
                                        a.pathList,
                                        1
                                    )
                                    l.add(b)
                                }
                                l
                            }
                            // Again departments first, then members.
                            list.addAll(oldList)
                            if (!bean.userList.isNullOrEmpty()) {
                                for (a in bean.userList!!) {
                                    a.itemType = 2
                                    list.add(a)
                                }
                            }
                            mAdapter.setList(list)
                            findViewById<LoadingLayout>(R.id.loading).showContent()
                        }
                    }
                }
            }
            // Any non-null showError switches to the error view, whose retry text and listener
            // were set in initView.
            it.showError?.let { code ->
                //出错啦
                findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // Two specific error codes are forwarded as boolean events on the LiveEventBus; they
            // are checked on every emission, whatever the other fields hold.
            if (it.errorCode == 40001) {
                LiveEventBus
                    .get("login_timeout", Boolean::class.java)
                    .post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }


    override fun setLayoutId() = R.layout.activity_org_address_detail

    companion object {
        /**
         * Either bean may be null. The context is used only to build the Intent; the launch itself
         * goes through ActivityUtils.
         */
        fun startActivity(context: Context, bean: OrgSecondBean?, orgBean: OrgBean?) {
            val intent = Intent(context, OrgAddressDetailActivity::class.java)
            val bundle = Bundle()
            // Null values are stored as well, so the lazy getters simply read null for the missing
            // bean.
            bundle.putParcelable("OrgSecondBean", bean)
            bundle.putParcelable("OrgBean", orgBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
