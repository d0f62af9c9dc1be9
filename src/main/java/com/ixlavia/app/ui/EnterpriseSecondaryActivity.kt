/*
 * Shows one node of an organization tree passed in through the launch intent, as three lists: a
 * horizontal breadcrumb, the node's sub-organizations and its users. Tapping a sub-organization,
 * or a breadcrumb entry past the third, loads that node into the same screen. It rebuilds the
 * breadcrumb and both lists from an OrgSecondBean, which is either the adapter item or a node
 * found by searching the tree under mOrgBean. initData and initOtherData fill the screen in the
 * same way, and both need linearLayoutManager to be set up first by initView. Tapping a user opens
 * a peer-to-peer chat through XKitRouter.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CompanyPathBean
import com.ixlavia.app.data.bean.OrgBean
import com.ixlavia.app.data.bean.OrgSecondBean
import com.ixlavia.app.data.vm.EnterpriseSecondaryViewModel
import com.ixlavia.app.ui.adapter.EnterpriseDetailUserAdapter
import com.ixlavia.app.ui.adapter.EnterpriseSecondaryAdapter
import com.ixlavia.app.ui.adapter.EnterpriseSecondaryDirectoryAdapter
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserId
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EnterpriseSecondaryActivity : BaseVMActivity<EnterpriseSecondaryViewModel>() {
    companion object {
        /**
         * The three extras keys must match the ones read by the lazy fields below; the context is
         * only used to build the Intent, and ActivityUtils starts it.
         */
        fun startActivity(context: Context, orgBean: OrgBean, companyName: String?, companyId: String?) {
            val intent = Intent(context, EnterpriseSecondaryActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("OrgBean", orgBean)
            bundle.putString("CompanyName", companyName)
            bundle.putString("CompanyId", companyId)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }


    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Read on first access; each is null when the extras or the key are missing, and a null
     * mOrgBean makes initData show the empty state.
     */
    private val mOrgBean: OrgBean? by lazy { intent.extras?.getParcelable("OrgBean") }
    private val mCompanyName: String? by lazy { intent.extras?.getString("CompanyName") }
    private val mCompanyId: String? by lazy { intent.extras?.getString("CompanyId") }
    private val mAdapter by lazy { EnterpriseSecondaryAdapter() }
    private val mUserAdapter by lazy { EnterpriseDetailUserAdapter() }
    private val mDirectoryAdapter by lazy { EnterpriseSecondaryDirectoryAdapter() }

    override fun initVM(): EnterpriseSecondaryViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }

        // Breadcrumb positions: 0 is the fixed "企业" root and 1 the current company, so both close
        // the page; 2 is the first entry from mOrgBean's pathList and reloads the launched node;
        // later positions are looked up by id in the tree, and a miss shows the empty state.
        mDirectoryAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0, 1 -> finish()
                2-> initData()
                else -> {
                    val secondBean = screenData(mDirectoryAdapter.getItem(position).id)
                    initOtherData(secondBean)
                }
            }
        }
        // Kept as a field because both loaders read its itemCount to scroll to the newest
        // breadcrumb; it must be assigned before initData or initOtherData run, or lateinit access
        // throws.
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.directory).apply {
            layoutManager = linearLayoutManager
            adapter = mDirectoryAdapter
        }

        val loadingLayout = findViewById<LoadingLayout>(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        // Switches to the loading view first; initData then replaces it with content or the empty
        // view.
        loadingLayout.setRetryListener {
            loadingLayout.showLoading()
            initData()
        }

        mUserAdapter.setOnItemClickListener { _, _, position ->
            val user = mUserAdapter.getItem(position)
            // A user whose id equals the signed-in user's id gets a toast instead of a chat.
            if (user.userId == com.ixlavia.base.getUserId()) {
                showToast("不能和自己聊天")
                return@setOnItemClickListener
            }
            // Without a real name or an account id, no UserInfo is passed and the chat page
            // receives only the account id.
            if (user.realName.isNullOrEmpty() || user.imAccid == null) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page").withParam("chat_account_id", user.imAccid).withParam(
                    "chat_account", null
                ).withContext(this@EnterpriseSecondaryActivity).navigate()
            } else {
                // This branch is reached only when imAccid is non-null and realName is non-empty,
                // so the !! holds and the chat page gets a full UserInfo.
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page").withParam("chat_account_id", user.imAccid).withParam(
                    "chat_account", UserInfo(user.imAccid!!, user.realName, user.avatar)
                ).withContext(this@EnterpriseSecondaryActivity).navigate()
            }


        }
        findViewById<RecyclerView>(R.id.userView).apply {
            adapter = mUserAdapter
        }
        // Sub-organization items are already OrgSecondBean nodes, so they are shown directly
        // without a tree search.
        mAdapter.setOnItemClickListener { _, _, position ->
            val secondBean = mAdapter.getItem(position)
            initOtherData(secondBean)
        }
        findViewById<RecyclerView>(R.id.orgView).apply {
            adapter = mAdapter
        }

    }

    override fun startObserve() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_enterprise_secondary
    }

    /**
     * Always renders the launched node, which is why breadcrumb position 2 and the retry button
     * both come back here.
     */
    override fun initData() {
        mOrgBean?.let { second ->
            val orgBeanList = second.children
            val userBeenList = second.userList
            val pathList1 = second.pathList

            // Example: company "A" with id "7" and a pathList of X, Y gives the breadcrumb 企业, A,
            // X, Y, four entries, and the scroll below goes to index 3.
            val pathList = mutableListOf<CompanyPathBean>()
            val companyPathBean = CompanyPathBean("0", "企业")
            val currentPathBean = CompanyPathBean(mCompanyId, mCompanyName)
            pathList.add(companyPathBean)
            pathList.add(currentPathBean)

            if (!pathList1.isNullOrEmpty()) {
                pathList1.forEach {
                    pathList.add(CompanyPathBean(it.id, it.name))
                }
            }

            mDirectoryAdapter.setList(pathList)
            // Read after setList, so the count is that of the new breadcrumb.
            val lastItemIndex = linearLayoutManager.itemCount - 1
            linearLayoutManager.scrollToPosition(lastItemIndex) // 滑动到最后一个item




            // Empty is shown only when both lists are null or empty; otherwise a missing list is
            // set to null so items from the previously shown node do not remain.
            if (orgBeanList.isNullOrEmpty() && userBeenList.isNullOrEmpty()) {
                findViewById<LoadingLayout>(R.id.loading).showEmpty()
            } else {
                findViewById<LoadingLayout>(R.id.loading).showContent()
                if (!orgBeanList.isNullOrEmpty()) {
                    mAdapter.setList(orgBeanList)
                } else {
                    mAdapter.setList(null)
                }
                if (!userBeenList.isNullOrEmpty()) {
                    mUserAdapter.setList(userBeenList)
                } else {
                    mUserAdapter.setList(null)
                }
            }

        } ?: findViewById<LoadingLayout>(R.id.loading).showEmpty()

    }

    /**
     * Same rendering as initData, but for any node chosen by a click; a null node, such as a
     * failed search, shows the empty state.
     */
    private fun initOtherData(secondBean: OrgSecondBean?) {
        secondBean?.let { second ->
            val orgBeanList = second.children
            val userBeenList = second.userList
            val pathList1 = second.pathList

            val pathList = mutableListOf<CompanyPathBean>()
            val companyPathBean = CompanyPathBean("0", "企业")
            val currentPathBean = CompanyPathBean(mCompanyId, mCompanyName)
            pathList.add(companyPathBean)
            pathList.add(currentPathBean)

            if (!pathList1.isNullOrEmpty()) {
                pathList1.forEach {
                    pathList.add(CompanyPathBean(it.id, it.name))
                }
            }

            mDirectoryAdapter.setList(pathList)
            val lastItemIndex = linearLayoutManager.itemCount - 1
            linearLayoutManager.scrollToPosition(lastItemIndex) // 滑动到最后一个item




            if (orgBeanList.isNullOrEmpty() && userBeenList.isNullOrEmpty()) {
                findViewById<LoadingLayout>(R.id.loading).showEmpty()
            } else {
                findViewById<LoadingLayout>(R.id.loading).showContent()
                if (!orgBeanList.isNullOrEmpty()) {
                    mAdapter.setList(orgBeanList)
                } else {
                    mAdapter.setList(null)
                }
                if (!userBeenList.isNullOrEmpty()) {
                    mUserAdapter.setList(userBeenList)
                } else {
                    mUserAdapter.setList(null)
                }
            }

        } ?: findViewById<LoadingLayout>(R.id.loading).showEmpty()

    }

    /**
     * Depth-first search of mOrgBean's descendants that returns the first node whose id equals id;
     * mOrgBean itself is never matched. Example: children [P with children Q, R] and the id of R:
     * P does not match, so Q and then R are searched, and R is returned.
     */
    private fun screenData(id: String?): OrgSecondBean? {
        mOrgBean?.let {
            val list = it.children
            if (!list.isNullOrEmpty()) {
                for (item in list) {
                    if (item.id == id) {
                        return item
                    } else {
                        val children = item.children
                        if (!children.isNullOrEmpty()) {
                            for (child in children) {
                                findValueInTree(child, id)?.let { found -> return found }
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Pre-order recursion that checks this node, then each child subtree in order, and returns the
     * first match or null.
     */
    private fun findValueInTree(orgSecondBean: OrgSecondBean, id: String?): OrgSecondBean? {
        if (orgSecondBean.id == id) {
            return orgSecondBean
        } else {
            val children = orgSecondBean.children
            if (!children.isNullOrEmpty()) {
                for (child in children) {
                    findValueInTree(child, id)?.let { found -> return found }
                }
            }
        }
        return null
    }


}
