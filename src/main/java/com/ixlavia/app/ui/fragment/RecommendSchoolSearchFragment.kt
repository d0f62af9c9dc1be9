/*
 * Searches schools by the typed text and lets the user pick one as the current school. A search
 * sends the user id, stored school id and text to the view model, and the list is filled when
 * mPlatformTenants2Status emits. Search terms are saved as one comma-joined string through
 * setHistory. The history view shows that string's entries newest first, and a tapped entry comes
 * back through the "history_select" event. Picking a result stores its tenant fields and restarts
 * CeCollegeActivity.
 */
package com.ixlavia.app.ui.fragment

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.RecommendSchoolViewModel
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.adapter.JoinSchoolAdapter
import com.ixlavia.app.ui.adapter.SearchHistoryAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getHistory
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.getUserId
import com.ixlavia.base.setHistory
import com.ixlavia.base.setSchoolId
import com.ixlavia.base.setSchoolName
import com.ixlavia.base.setSchoolType
import com.ixlavia.base.setTemporary
import com.ixlavia.base.setTenantId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.fragment_recommend_school_search.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecommendSchoolSearchFragment : BaseVMFragment<RecommendSchoolViewModel>() {
    private val mAdapter: JoinSchoolAdapter by lazy {
        JoinSchoolAdapter()
    }
    private val mHistoryAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter()
    }
    /**
     * Parsed copy of historyStr used to build the history chips; it can hold repeats, since every
     * search appends its term even if it was searched before.
     */
    private var historyList = mutableListOf<String>()

    // Search history, stored as a comma-separated string
    private lateinit var historyStr: String
    override fun setLayoutResId(): Int = R.layout.fragment_recommend_school_search
    override fun initVM(): RecommendSchoolViewModel = getViewModel()

    override fun startObserve() {
        // showSuccess, showError and errorCode are checked independently, so one emission can show
        // results or an error and also trigger the code-based actions below. An empty success list
        // clears the adapter and shows a toast instead of leaving old results visible.
        mViewModel.mPlatformTenants2Status.observe(this) {
            it.showSuccess?.let { data ->
                if (data.isEmpty()) {
                    showToast("搜索不到学校")
                    mAdapter.setList(null)
                } else {
                    mAdapter.setList(data)
                }
            }
            it.showError?.let { err ->
                showToast(err)
                mAdapter.setList(null)
            }
            it.errorCode?.let { err ->
                if (err == 40001) LogoutUtils.logOut()
            }
            it.errorCode?.let { err ->
                if (err == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }

        }
    }

    override fun initData() {
    }

    override fun initView() {
        historyStr = getHistory()
        ivSearchBack.setOnClickListener {
            LiveEventBus.get("cloud_select3", Int::class.java).post(0)
        }
        etSearch.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only a cleared box is handled here, switching back to the history view; typing
                // non-empty text does nothing until a search is submitted.
                if (s.isNullOrEmpty()) {
                    llList.visibility = View.GONE
                    llHistory.visibility = View.VISIBLE
                    llEmpty.visibility = View.VISIBLE
                    tvFlowEmpty.visibility = View.GONE
                    flowLayout.visibility = View.VISIBLE
                    // The guard avoids splitting an empty string, which would give a single blank
                    // entry; when it is empty, historyList keeps whatever it held, which is empty
                    // after a clear.
                    if (historyStr.isNotEmpty()) {
                        historyList = historyStr.split(",").toMutableList()
                    }
                    // Reversing puts the newest term first, and distinct then keeps only each
                    // term's newest position. For example, "math,art,math,bio" gives [bio, math,
                    // art, math] and then [bio, math, art].
                    val listSearch = historyList.reversed().toMutableList()
                    mHistoryAdapter.setNewData(listSearch.distinct())
                }
            }
        })
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The term is appended and saved right away, but the chips are rebuilt only
                    // when the box is next cleared or the view is created again.
                    if (etSearch.textEx.isNotEmpty()) {
                        searchSchool()
                        llList.visibility = View.VISIBLE
                        llHistory.visibility = View.GONE
                        if (historyStr.isEmpty()) {
                            historyStr += etSearch.textEx
                        } else {
                            historyStr = "$historyStr,${etSearch.textEx}"
                        }
                        setHistory(historyStr)
                    }
                }
                // The keyboard is hidden and true is returned for every editor action, not only
                // search, so the action is always consumed.
                KeyboardUtils.hideSoftInput(requireActivity())
                return true
            }
        })
        // Repeats the keyboard search path for the search button, so both entry points record
        // history the same way.
        tvSearch.setOnClickListener {
            if (etSearch.textEx.isNotEmpty()) {
                searchSchool()
                llList.visibility = View.VISIBLE
                llHistory.visibility = View.GONE
                if (historyStr.isEmpty()) {
                    historyStr += etSearch.textEx
                } else {
                    historyStr = "$historyStr,${etSearch.textEx}"
                }
                setHistory(historyStr)
            }
            KeyboardUtils.hideSoftInput(requireActivity())
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position).apply {
                setTenantId(this.tenantId)
                setSchoolId(this.tenantId)
                setSchoolName(this.universityName)
                setSchoolType(this.tenantChildType)
                setTemporary(false)
                // The running CeCollegeActivity is finished, a new one is started, and then every
                // activity of other classes is finished.
                ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                CeCollegeActivity.startActivity(requireContext(), null)
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
        }
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
            CustomDecoration(
                requireContext(), 0, 0, true, false, 0, 0
            )
        )
        flowLayout.setAdapter(mHistoryAdapter)
        // Clears the history in three places: the field, the stored value and the list. If
        // historyList were left filled, clearing the box later would show the old chips again.
        llEmpty.setOnClickListener {
            historyStr = ""
            setHistory("")
            historyList.clear()
            llEmpty.visibility = View.GONE
            flowLayout.visibility = View.GONE
            tvFlowEmpty.visibility = View.VISIBLE
            mHistoryAdapter.setNewData(null)
        }
        // Sets the starting state of the history area from the stored string, using the same
        // newest-first, de-duplicated order as the text listener.
        if (historyStr.isNotEmpty()) {
            llEmpty.visibility = View.VISIBLE
            flowLayout.visibility = View.VISIBLE
            tvFlowEmpty.visibility = View.GONE
            historyList = historyStr.split(",").toMutableList()
            val listSearch = historyList.reversed().toMutableList()
            mHistoryAdapter.setNewData(listSearch.distinct())
        } else {
            llEmpty.visibility = View.GONE
            flowLayout.visibility = View.GONE
            tvFlowEmpty.visibility = View.VISIBLE
        }
        // A tapped history term fills the box and is queried directly. It is not appended to
        // history again, and since the text is non-empty the text listener does not switch back to
        // history.
        LiveEventBus.get("history_select", String::class.java).observe(this) {
            llList.visibility = View.VISIBLE
            llHistory.visibility = View.GONE
            etSearch.setTextEx(it)
            mViewModel.queryPlatformTenants2(getUserId(), getSchoolId(), it)
        }
    }

    /**
     * Results are not returned here; they arrive through mPlatformTenants2Status, which
     * startObserve handles.
     */
    private fun searchSchool() {
        mViewModel.queryPlatformTenants2(
            getUserId(),
            getSchoolId(),
            etSearch.textEx
        )
    }
}
