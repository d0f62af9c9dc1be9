/*
 * Lets the user search schools by keyword, list the matches, and sign in to a chosen school as a
 * temporary visitor, while keeping a search history. A typed term, the search button or a tapped
 * history tag calls queryTenantList2, and the mTenantList2Status observer fills mAdapter. Tapping
 * a result overwrites the school fields, remembers how to restore them, and calls schoolUserLogin.
 * The mSchoolUserLoginStatus observer then either restarts CeCollegeActivity or restores the old
 * school fields. The history is one comma-joined string in historyStr, copied to the imported
 * history property and shown newest first without repeats.
 */
package com.ixlavia.app.ui.fragment

import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.vm.TemporaryViewModel
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.adapter.SearchHistoryAdapter
import com.ixlavia.app.ui.adapter.TemporaryAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.activeId
import com.ixlavia.base.history
import com.ixlavia.base.keepSchoolPrefs
import com.ixlavia.base.schoolId
import com.ixlavia.base.schoolName
import com.ixlavia.base.schoolType
import com.ixlavia.base.temporary
import com.ixlavia.base.tenantId
import com.ixlavia.base.userId
import com.ixlavia.base.visitFlag
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.fragment_temporary_search.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TemporarySearchFragment : BaseVMFragment<TemporaryViewModel>() {

    private val mAdapter by lazy { TemporaryAdapter() }
    private val mHistoryAdapter by lazy { SearchHistoryAdapter() }

    /**
     * Read from history at the start of initView, before any listener that uses it is attached.
     */
    private lateinit var historyStr: String
    /**
     * Rebuilt from historyStr only when that string is non-empty, so the clear-history handler
     * must empty it itself.
     */
    private var historyList = mutableListOf<String>()
    /**
     * Holds the restore function from keepSchoolPrefs for the login in progress. It is set to null
     * on success and on error, so it runs at most once per attempt.
     */
    private var mSchoolRollback: (() -> Unit)? = null

    override fun initVM(): TemporaryViewModel = getViewModel()

    override fun startObserve() {
        // An empty success list shows a toast and clears the results, and an error does the same.
        // The error-code checks run whether or not success or error data is present: 40001 logs
        // out and 40008 posts true on "handler_999".
        mViewModel.mTenantList2Status.observe(this, Observer {
            it.showSuccess?.let {
                if (it.isEmpty()) {
                    showToast("搜索不到学校")
                    mAdapter.setList(null)
                } else {
                    mAdapter.setList(it)
                }
            }
            it.showError?.let {
                showToast(it)
                mAdapter.setList(null)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        // The dialog follows showLoading on every update. On success the visit type and temporary
        // flag are stored, existing CeCollegeActivity instances are finished, a new one is
        // started, and all other activities are finished.
        mViewModel.mSchoolUserLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                mSchoolRollback = null
                visitFlag = it.visitType
                temporary = true

                ActivityUtils.finishActivity(CeCollegeActivity::class.java)

                CeCollegeActivity.startActivity(requireContext(), null)
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
            it.showError?.let {
                // Restores the school fields overwritten in the item click handler before the
                // restore function is dropped.
                mSchoolRollback?.invoke()
                mSchoolRollback = null
                showToast(it)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun initView() {
        historyStr = history
        ivSearchBack.setOnClickListener {
            LiveEventBus.get("cloud_select1", Int::class.java).post(0)
        }
        etSearch.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Acts only when the box becomes empty, switching back to the history panel. For
            // example, "a,b,c,b" splits to [a,b,c,b], reverses to [b,c,b,a], and distinct gives
            // [b,c,a], so a repeated term shows once at its newest place.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    llList.visibility = View.GONE
                    llHistory.visibility = View.VISIBLE
                    llEmpty.visibility = View.VISIBLE
                    tvFlowEmpty.visibility = View.GONE
                    flowLayout.visibility = View.VISIBLE
                    if (historyStr.isNotEmpty()) {
                        historyList = historyStr.split(",").toMutableList()
                    }
                    val list = historyList.reversed().toMutableList()
                    mHistoryAdapter.setNewData(list.distinct())
                }
            }

        })
        // Searches only for the search action with non-empty text. The keyboard is hidden for any
        // action, and returning true consumes the event.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val length = etSearch.getTextEx().length
                if (length > 0) {
                    searchSchool()
                    llList.visibility = View.VISIBLE
                    llHistory.visibility = View.GONE
                    // The first term is stored without a leading comma: "" becomes "math", then
                    // "math,art".
                    if (historyStr.isEmpty()) {
                        historyStr += etSearch.getTextEx()
                    } else {
                        historyStr += "," + etSearch.getTextEx()
                    }
                    history = historyStr
                }
            }
            KeyboardUtils.hideSoftInput(requireActivity())
            true
        }
        // Does the same as the editor search action, for the search button.
        tvSearch.setOnClickListener {
            val length = etSearch.getTextEx().length
            if (length > 0) {
                searchSchool()
                llList.visibility = View.VISIBLE
                llHistory.visibility = View.GONE
                if (historyStr.isEmpty()) {
                    historyStr += etSearch.getTextEx()
                } else {
                    historyStr += "," + etSearch.getTextEx()
                }
                history = historyStr
            }
            KeyboardUtils.hideSoftInput(requireActivity())
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.getItem(position)
            // The previous values are kept so that a failed login puts them back.
            mSchoolRollback = keepSchoolPrefs()
            // Both tenantId and schoolId take the tenant's tenantId, and the login body below
            // reads the schoolId just set.
            tenantId = data.tenantId
            schoolId = data.tenantId
            schoolName = data.universityName
            schoolType = data.tenantChildType

            mViewModel.schoolUserLogin(SchoolUserLoginBody(activeId, "TEMPORARY", schoolId, userId))
        }
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
            CustomDecoration(
                requireContext(), 0, 0, true, false
            )
        )
        flowLayout.setAdapter(mHistoryAdapter)
        // Empties the history in memory, in the stored property and in the tag adapter, then shows
        // the empty-history text.
        llEmpty.setOnClickListener {
            historyStr = ""
            history = ""
            historyList.clear()
            llEmpty.visibility = View.GONE
            flowLayout.visibility = View.GONE
            tvFlowEmpty.visibility = View.VISIBLE
            mHistoryAdapter.setNewData(null)
        }

        // Sets the first history panel from the stored string, using the same
        // reverse-then-distinct order as the text watcher.
        if (historyStr.isNotEmpty()) {
            llEmpty.visibility = View.VISIBLE
            flowLayout.visibility = View.VISIBLE
            tvFlowEmpty.visibility = View.GONE
            historyList = historyStr.split(",").toMutableList()
            val list = historyList.reversed().toMutableList()
            mHistoryAdapter.setNewData(list.distinct())
        } else {
            llEmpty.visibility = View.GONE
            flowLayout.visibility = View.GONE
            tvFlowEmpty.visibility = View.VISIBLE
        }

        // A tapped history tag fills the box and queries at once. It is not appended to the
        // history again, and the non-empty text does not trigger the empty-text branch.
        LiveEventBus.get("history_select", String::class.java)
            .observe(this, Observer<String> {
                llList.visibility = View.VISIBLE
                llHistory.visibility = View.GONE
                etSearch.setTextEx(it)
                mViewModel.queryTenantList2(userId, it)
            })
    }

    /**
     * Searches with the current text of the box and the stored userId.
     */
    private fun searchSchool() {
        mViewModel.queryTenantList2(userId, etSearch.getTextEx())
    }

    override fun initData() {

    }

    override fun setLayoutResId(): Int = R.layout.fragment_temporary_search

}
