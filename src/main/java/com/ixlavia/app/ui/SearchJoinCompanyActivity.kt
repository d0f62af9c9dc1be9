/*
 * Searches companies to join by name and opens the join request screen for the one the user taps.
 * Pressing the keyboard's search action sends the typed text to the view model's searchCompany.
 * The observer on mSearchStatus fills the adapter or shows the empty image. Tapping a row passes
 * that company's id, name and logo path to ApplyJoinCompanyActivity.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.SearchJoinCompanyViewModel
import com.ixlavia.app.ui.adapter.SearchJoinCompanyAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_search_join_company.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchJoinCompanyActivity : BaseVMActivity<SearchJoinCompanyViewModel>() {

    private val mAdapter:SearchJoinCompanyAdapter by lazy { SearchJoinCompanyAdapter(this) }

    override fun setLayoutId(): Int = R.layout.activity_search_join_company

    override fun initView(savedInstanceState: Bundle?) {

        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
               finish()
            }
        }

        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input starts no search, but the keyboard is still hidden below.
                if(etSearch.textEx.isNotEmpty()){
                    mViewModel.searchCompany(etSearch.textEx)
                }
            }
            KeyboardUtils.hideSoftInput(this)
            // Returning true consumes every editor action, not only the search action, so the
            // keyboard is hidden after any IME action.
            true
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            var logoUrl:String?=null
            if(mAdapter.getItem(position).echoMap!=null&&mAdapter.getItem(position).echoMap!!.DEF__TENANT__LOGO!=null
                &&mAdapter.getItem(position).echoMap!!.DEF__TENANT__LOGO!!.size>0){
                logoUrl = mAdapter.getItem(position).echoMap!!.DEF__TENANT__LOGO!![0].path
            }
            ApplyJoinCompanyActivity.startActivity(this,mAdapter.getItem(position).id,
                mAdapter.getItem(position).name,logoUrl,1,null)
        }

        recyclerView.adapter=mAdapter

    }

    override fun initData() {

    }

    override fun initVM(): SearchJoinCompanyViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mSearchStatus.observe(this,{
            // With a non-empty result the list is shown and replaced. With an empty result the
            // adapter keeps its old rows and is only hidden behind ivEmpty.
            if(it.showSuccess!=null&&(it.showSuccess as List<*>).isNotEmpty()){
                val mList= it.showSuccess
                ivEmpty.visibility=View.GONE
                recyclerView.visibility=View.VISIBLE
                mAdapter.setList(mList)
            }else if(it.showSuccess!=null&&(it.showSuccess as List<*>).isEmpty()){
                ivEmpty.visibility=View.VISIBLE
                recyclerView.visibility=View.GONE
            }
            // The error is checked separately from the success branches, so a state with an error
            // always ends with the empty image shown.
            if(it.showError!=null){
                showToast(it.showError.toString())
                ivEmpty.visibility=View.VISIBLE
                recyclerView.visibility=View.GONE
            }
            // Error codes are checked on their own: 40001 logs the user out, and 40008 posts true
            // on the "handler_999" event.
            if(it.errorCode==40001){
                LogoutUtils.logOut()
            }
            if(it.errorCode==40008){
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

}
