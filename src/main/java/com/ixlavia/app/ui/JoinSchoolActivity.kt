/*
 * Lets the user pick a school, either from a search by code or from a list of schools already
 * linked to them, and moves on to CeCollegeActivity once one is chosen. initData loads the linked
 * schools into mAdapter2 through mMySchoolStatus, while a search fills mAdapter1 with the single
 * match from mSchoolByQrCodeStatus. Choosing a search result stores its tenantId in the shared
 * schoolId and sends an update request; the end of that request, seen through mUpdateSchoolStatus,
 * triggers the navigation. Choosing a linked school stores schoolId and navigates at once. The
 * back key is consumed, and the title bar's right text logs out.
 */
package com.ixlavia.app.ui

import android.view.KeyEvent
import android.view.View
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.vm.JoinSchoolViewModel
import com.ixlavia.app.ui.adapter.JoinSchoolAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.schoolId
import com.ixlavia.base.userId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_join_school.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class JoinSchoolActivity : BaseVMActivity<JoinSchoolViewModel>() {

    /**
     * mAdapter1 holds the search result (at most one item) and mAdapter2 the user's existing
     * schools; they share one adapter type but have separate click handlers.
     */
    private val mAdapter1 by lazy { JoinSchoolAdapter() }
    private val mAdapter2 by lazy { JoinSchoolAdapter() }

    // The back key is swallowed on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setLayoutId() = R.layout.activity_join_school

    override fun initVM() = getViewModel<JoinSchoolViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                LogoutUtils.logOut()
            }
        }
        tvSure.setOnClickListener {
            if (etSearch.textEx.isNotEmpty()) {
                searchSchool()
            }
            // The keyboard is hidden on every press, whether or not a search was sent.
            KeyboardUtils.hideSoftInput(this)
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.textEx.isNotEmpty()) {
                    searchSchool()
                }
            }
            KeyboardUtils.hideSoftInput(this)
            // Returning true consumes every editor action, not only search, so the IME's default
            // handling never runs here.
            true
        }

        mAdapter1.setOnItemClickListener { _, _, position ->
            val bean = mAdapter1.getItem(position)
            // schoolId is set before the request is sent, so it keeps the new value even if the
            // update later fails; a null tenantId throws here.
            schoolId = bean.tenantId!!
            // The body carries the search text as typed, the chosen tenantId and the global
            // userId.
            mViewModel.updateStudentSchool(
                    UpdateStudentSchoolBody(etSearch.textEx, bean.tenantId, com.ixlavia.base.userId)
            )
        }
        recyclerView1.adapter = mAdapter1

        mAdapter2.setOnItemClickListener { _, _, position ->
            schoolId = mAdapter2.getItem(position).tenantId!!
            CeCollegeActivity.startActivity(this@JoinSchoolActivity, null)
            finish()
        }
        recyclerView2.adapter = mAdapter2
    }

    override fun initData() {
        mViewModel.getMySchool()
    }

    override fun startObserve() {
        // As in the other observers, the checks run one after another rather than as alternatives,
        // so one status may trigger several of them.
        mViewModel.mUpdateSchoolStatus.observe(
                this, Observer {
                    if (it.showLoading) {
                        showProgressDialog("正在加载")
                    } else {
                        dismissProgressDialog()
                    }

                    if (it.showEnd) {
                        dismissProgressDialog()
                        // Navigation waits for showEnd, so the update has finished before
                        // CeCollegeActivity opens.
                        CeCollegeActivity.startActivity(this@JoinSchoolActivity, null)
                        finish()
                    }

                    if (it.showError != null) {
                        showToast(it.showError!!)
                        dismissProgressDialog()
                    }

                    if (it.errorCode == 40001) {
                        LogoutUtils.logOut()
                    }

                    if (it.errorCode == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
        )

        mViewModel.mMySchoolStatus.observe(
                this, Observer {
                    // An empty list and error code 40002 both hide the llMySchool section, while a
                    // non-empty list replaces the adapter contents and shows the section.
                    it.showSuccess?.let { list ->
                        if (list.isEmpty()) {
                            llMySchool.visibility = View.GONE
                        } else {
                            mAdapter2.setList(list)
                            llMySchool.visibility = View.VISIBLE
                        }
                    }
                    if (it.showError != null) {
                        showToast(it.showError!!)
                    }

                    if (it.errorCode == 40002) {
                        llMySchool.visibility = View.GONE
                    }

                    if (it.errorCode == 40001) {
                        LogoutUtils.logOut()
                    }

                    if (it.errorCode == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
        )

        mViewModel.mSchoolByQrCodeStatus.observe(
                this, Observer {
                    // The lookup returns one SchoolBean, which is wrapped in a list so it replaces
                    // any previous result in mAdapter1.
                    it.showSuccess?.let { bean ->
                        val list = arrayListOf<SchoolBean>()
                        list.add(bean)
                        mAdapter1.setList(list)

                        llEmpty.visibility = View.GONE
                        recyclerView1.visibility = View.VISIBLE
                    }

                    if (it.showError != null) {
                        showToast(it.showError!!)
                    }

                    // Code 40002 swaps the result list for the llEmpty view; the earlier contents
                    // stay in mAdapter1 but are hidden.
                    if (it.errorCode == 40002) {
                        llEmpty.visibility = View.VISIBLE
                        recyclerView1.visibility = View.GONE
                    }

                    if (it.errorCode == 40001) {
                        LogoutUtils.logOut()
                    }

                    if (it.errorCode == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
        )
    }

    /**
     * Callers send a search only when the field is non-empty, and the text is passed on without
     * trimming.
     */
    private fun searchSchool() {
        mViewModel.searchSchoolByQrCode(etSearch.textEx)
    }
}
