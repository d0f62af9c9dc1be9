/*
 * Shows one level of an organisation directory: the node arrives as an OrgSecondBean or an OrgBean
 * in the intent extras, its pathList fills a horizontal breadcrumb row, and its id plus the tenant
 * id are sent to the view model's getOrgTree. The observer in startObserve lists child
 * organisations first and users after them in one adapter. Tapping a child organisation reopens
 * this screen for that node and closes the current one. Tapping a user opens a chat unless the
 * user is the signed-in one. Some error codes are broadcast on LiveEventBus.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgBean
import com.ixlavia.im.data.bean.OrgSecondBean
import com.ixlavia.im.data.bean.OrgUserBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.vm.OrgAddressDetailViewModel
import com.ixlavia.im.ui.adapter.OrgAddressCatalogueAdapter
import com.ixlavia.im.ui.adapter.OrgAddressDetailAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrgAddressDetailActivity : BaseVMActivity<OrgAddressDetailViewModel>() {

    private val mCatalogueAdapter by lazy { OrgAddressCatalogueAdapter() }
    private val mAdapter by lazy { OrgAddressDetailAdapter(false) }
    /**
     * Both beans are read lazily from the extras that the companion startActivity writes; whenever
     * both are non-null, every branch below uses OrgSecondBean and ignores OrgBean.
     */
    private val orgSecondBean: OrgSecondBean? by lazy {
        intent.extras?.getParcelable("OrgSecondBean") as OrgSecondBean?
    }
    private val orgBean: OrgBean? by lazy {
        intent.extras?.getParcelable("OrgBean") as OrgBean?
    }

    override fun setLayoutId()= R.layout.activity_org_address_detail

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            when(action){
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }
        if (orgSecondBean!=null){
            findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = orgSecondBean?.name
        }else if (orgBean!=null){
            findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = orgBean?.name
        }
        // If neither bean is present, initData sends no request and the observer never fires, so
        // nothing here switches this layout to content, empty or error.
        val loadingView = findViewById<LoadingLayout>(R.id.loading)
        loadingView.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingView.setRetryText("加载失败，请点我重试")
        // A retry only repeats the request; the new result still reaches the screen through the
        // observer registered in startObserve.
        loadingView.setRetryListener {
            loadingView.showLoading()
            initData()
        }
        // Items are either OrgSecondBean (sub-organisations) or OrgUserBean (members), so the
        // click is handled by a runtime type check.
        mAdapter.setOnItemClickListener { _, _, position ->
            var item = mAdapter.getItem(position)

            if (item is OrgSecondBean){
                // Only the child OrgSecondBean is passed on, with OrgBean null; because this
                // screen then finishes, going back from the child skips this level.
                startActivity(this,item,null)
                finish()
            }else if (item is OrgUserBean){
                // Comparing against the signed-in user's id stops a chat with oneself; the click
                // ends after the toast.
                if (item.userId == com.ixlavia.base.getUserId()){
                    showToast("不能和自己聊天")
                    return@setOnItemClickListener
                }
                ChatActivity.startActivity(this,item.userId,item.realName)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        mCatalogueAdapter.setOnItemClickListener { _, _, position ->

        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val catalogueView = findViewById<RecyclerView>(R.id.catalogue)
        catalogueView.layoutManager = layoutManager
        catalogueView.adapter = mCatalogueAdapter
        // The breadcrumb is filled only when pathList has entries, so a null or empty path leaves
        // the row blank.
        if (orgSecondBean!=null){
            val pathList = orgSecondBean?.pathList
            if (!pathList.isNullOrEmpty())
                mCatalogueAdapter.setList(pathList)
        }else if (orgBean!=null){
            val pathList = orgBean?.pathList
            if (!pathList.isNullOrEmpty())
                mCatalogueAdapter.setList(pathList)
        }
    }

    /**
     * Also called by the retry listener, so it must stay safe to run more than once; each call
     * builds a fresh OrgTreeBody.
     */
    override fun initData() {
        if (orgSecondBean!=null){
            val orgTreeBody = OrgTreeBody(orgSecondBean?.id, getTenantId())
            mViewModel.getOrgTree(orgTreeBody)
        }else if (orgBean!=null){
            val orgTreeBody = OrgTreeBody(orgBean?.id, getTenantId())
            mViewModel.getOrgTree(orgTreeBody)
        }
    }

    override fun initVM() = getViewModel<OrgAddressDetailViewModel>()

    override fun startObserve() {
        mViewModel.mOrgTreeStatus.observe(this, Observer {
           it.showSuccess?.let {result->
               if (result.orgList.isNullOrEmpty()){
                   val list = mutableListOf<MultiItemEntity>()
                   if (result.userList.isNullOrEmpty()){
                       findViewById<LoadingLayout>(R.id.loading).showEmpty()
                   }else{
                       result.userList!!.forEach {
                           it.itemType = 2
                           list.add(it)
                       }
                       mAdapter.setList(list)
                       findViewById<LoadingLayout>(R.id.loading).showContent()
                   }
               }else{
                   val list = mutableListOf<MultiItemEntity>()
                   val orgList = mutableListOf<OrgSecondBean>()
                   // Each child organisation is copied field by field into a new OrgSecondBean,
                   // with 1 as the last argument; users are tagged with itemType 2. Example: 2
                   // orgs and 3 users give a 5-item list with orgs at positions 0 to 1 and users
                   // at 2 to 4.
                   result.orgList!!.forEach {
                       orgList.add(OrgSecondBean(it.childCount,it.hasChild,it.id,it.name,it.parentId,
                           it.remarks,it.shortName,it.sortValue,it.state,it.treeGrade,it.treePath,
                           it.type,it.userList,it.children,it.pathList,1))
                   }
                   list.addAll(orgList)
                   if (!result.userList.isNullOrEmpty()){
                       result.userList!!.forEach {
                           it.itemType = 2
                           list.add(it)
                       }
                   }
                   mAdapter.setList(list)
                   findViewById<LoadingLayout>(R.id.loading).showContent()
               }
           }
            it.showError?.let {
                findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // These checks run on every emission, whether it carries success or error, and only
            // post the flag to the named bus key.
            if (it.errorCode == 40001){
                LiveEventBus.get("login_timeout",Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008){
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }
        })
    }
    companion object{
        /**
         * Either bean may be null. The context argument is not used, because ActivityUtils starts
         * the intent itself.
         */
        fun startActivity(context: Context,bean: OrgSecondBean?,bean2: OrgBean?){
            val intent = Intent(context, OrgAddressDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("OrgSecondBean",bean)
            bundle.putParcelable("OrgBean",bean2)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
