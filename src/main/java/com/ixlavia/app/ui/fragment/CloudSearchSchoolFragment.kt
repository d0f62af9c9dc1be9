/*
 * Lets the user search schools by typed text, keeps a comma-joined search history in the shared
 * `history` property, and switches the user to a picked school. A search comes from the keyboard
 * search key, the search button or a "history_select" event, and goes to `searchSchoolByQrCode`.
 * Its result fills `mAdapter`. Clicking a result first writes the school into the shared school
 * properties, then calls either `updateStudentSchool` or `schoolUserLogin`. The observers of those
 * calls restart `CeCollegeActivity` as the only remaining activity. All three observers handle
 * error codes 40001 and 40008 the same way.
 */
package com.ixlavia.app.ui.fragment

import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.vm.CloudSearchSchoolViewModel
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.adapter.JoinSchoolAdapter
import com.ixlavia.app.ui.adapter.SearchHistoryAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.app.view.JDFoldLayout
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ListModel
import com.ixlavia.base.activeId
import com.ixlavia.base.history
import com.ixlavia.base.keepSchoolPrefs
import com.ixlavia.base.schoolId
import com.ixlavia.base.schoolName
import com.ixlavia.base.schoolType
import com.ixlavia.base.setVisitFlag
import com.ixlavia.base.temporary
import com.ixlavia.base.tenantId
import com.ixlavia.base.userId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 搜索学校
 */
class CloudSearchSchoolFragment : BaseVMFragment<CloudSearchSchoolViewModel>() {

    private var mSchoolBean: SchoolBean? = null
    private var mTenantChildType: String? = null
    /**
     * Restore callback from `keepSchoolPrefs`, set only for the temporary-login branch of an item
     * click. The login observer runs it on error and clears it on success or error, so it runs at
     * most once per login.
     */
    private var mSchoolRollback: (() -> Unit)? = null
    private val mAdapter: JoinSchoolAdapter by lazy { JoinSchoolAdapter() }
    private val mHistoryAdapter: SearchHistoryAdapter by lazy { SearchHistoryAdapter() }
    /**
     * Split form of `historyStr`, oldest entry first. It is rebuilt from `historyStr` only when
     * that string is non-empty, and the clear button empties it.
     */
    private var historyList: MutableList<String> = ArrayList()
    /**
     * Comma-joined search terms, oldest first. `initView` assigns it from `history` before any
     * listener can read it; reading it earlier would throw `UninitializedPropertyAccessException`.
     */
    private lateinit var historyStr: String
    override fun setLayoutResId(): Int {
        return R.layout.fragment_cloud_search_school
    }

    override fun initVM(): CloudSearchSchoolViewModel {
        return getViewModel()
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.mSchoolByQrCodeStatus.observe(this) { b ->
            val success = b.showSuccess
            // A null `showSuccess` means this emission carries no result list. An empty list shows
            // a toast and clears the results, as an error does.
            if (success != null) {
                if (success.isEmpty()) {
                    showToast("搜索不到学校")
                    mAdapter.setList(null)
                } else {
                    mAdapter.setList(success)
                }
            }
            val error = b.showError
            if (error != null) {
                showToast(error)
                mAdapter.setList(null)
            }
            // Code 40001 logs the user out, and code 40008 posts `true` on the "handler_999" bus.
            // The other two observers repeat this handling.
            if (b.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (b.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
        mViewModel.mUpdateSchoolStatus.observe(this) { b ->
            if (b.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            // The existing `CeCollegeActivity` is finished before a new one starts.
            // `finishOtherActivities` then closes everything except that class, so the stack ends
            // with only the fresh instance.
            if (b.showEnd) {
                dismissProgressDialog()
                ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                CeCollegeActivity.startActivity(requireContext(), null)
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
            val error = b.showError
            if (error != null) {
                showToast(error)
                dismissProgressDialog()
            }
            if (b.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (b.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
        mViewModel.mSchoolUserLoginStatus.observe(this) { b ->
            if (b.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            val success = b.showSuccess
            if (success != null) {
                // Dropping the rollback on success means a later error emission cannot undo a
                // school switch that already succeeded.
                mSchoolRollback = null
                setVisitFlag(success.visitType)
                dismissProgressDialog()
                temporary = true
                ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                CeCollegeActivity.startActivity(requireContext(), null)
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
            val error = b.showError
            if (error != null) {
                // Restores the tenant and school values that the item click overwrote before this
                // login was sent.
                mSchoolRollback?.invoke()
                mSchoolRollback = null
                showToast(error)
                dismissProgressDialog()
            }

            if (b.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (b.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    override fun initView() {
        // Loads the stored history once. From here on, `historyStr` and `history` are written
        // together.
        historyStr = history
        requireView().findViewById<ImageView>(R.id.ivSearchBack).setOnClickListener {
            LiveEventBus.get("cloud_select", Int::class.java).post(0)
        }

        requireView().findViewById<XEditText>(R.id.etSearch)
            .setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Only an emptied field acts. It hides the results and shows the history panel
                // with its clear button and chips.
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.llList).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llHistory).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvFlowEmpty).visibility =
                            View.GONE
                        requireView().findViewById<JDFoldLayout>(R.id.flowLayout).visibility =
                            View.VISIBLE
                        //显示历史记录
                        if (historyStr.isNotEmpty()) {
                            // Example: "a,b,c,b" splits to [a,b,c,b], reverses to [b,c,b,a] and
                            // de-duplicates to [b,c,a]. Chips show newest first, and a repeated
                            // term keeps its latest position.
                            historyList = historyStr.split(",").toMutableList()
                        }
                        val list = historyList.reversed().toMutableList()
                        mHistoryAdapter.setNewData(list.distinct())
                    }
                }

            })

        //键盘搜索
        requireView().findViewById<XEditText>(R.id.etSearch)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The IME search action mirrors the `tvSearch` click below: search, show
                    // results, and append the term to the history.
                    val search = requireView().findViewById<XEditText>(R.id.etSearch).textEx
                    if (search.isNotEmpty()) {
                        //搜索逻辑
                        searchSchool()
                        requireView().findViewById<LinearLayout>(R.id.llList).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llHistory).visibility =
                            View.GONE
                        //保存历史记录
                        if (historyStr.isEmpty()) {
                            // Terms are appended even when already present, so duplicates are
                            // stored. Example: "" then "abc" gives "abc", then "def" gives
                            // "abc,def". They are only removed when displayed.
                            historyStr += requireView().findViewById<XEditText>(R.id.etSearch).textEx
                        } else {
                            historyStr += "," + requireView().findViewById<XEditText>(R.id.etSearch).textEx
                        }
                        history = historyStr
                    }
                }
                // The keyboard is hidden for any editor action, not only search. Returning `true`
                // consumes the event.
                KeyboardUtils.hideSoftInput(requireActivity())
                true
            }



        // Same flow as the IME search action, with the empty-history check in the opposite order
        // but the same resulting string.
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val search = requireView().findViewById<XEditText>(R.id.etSearch).textEx
            if (search.isNotEmpty()) {
                //搜索逻辑
                searchSchool()
                requireView().findViewById<LinearLayout>(R.id.llList).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llHistory).visibility =
                    View.GONE
                //保存历史记录
                if (historyStr.isNotEmpty()) {
                    historyStr += "," + requireView().findViewById<XEditText>(R.id.etSearch).textEx
                } else {
                    historyStr += requireView().findViewById<XEditText>(R.id.etSearch).textEx
                }
                history = historyStr
            }
            KeyboardUtils.hideSoftInput(requireActivity())
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // The previous values are kept so that a failed temporary login puts them back.
            val schoolRollback = keepSchoolPrefs()
            // These values are written before the branch, so both requests see the picked school.
            // `schoolId` takes the item's `tenantId`, not a separate id.
            tenantId = item.tenantId
            schoolId = item.tenantId
            schoolName = item.universityName
            schoolType = item.tenantChildType
            // When `useCode` is 1, the student's school is updated with the current search text.
            // Otherwise a "TEMPORARY" login is made, and only this path keeps `schoolRollback` for
            // undoing the writes.
            if (item.useCode == 1) {
                mSchoolBean = item
                mTenantChildType = item.tenantChildType
                mViewModel.updateStudentSchool(
                    UpdateStudentSchoolBody(
                        requireView().findViewById<XEditText>(R.id.etSearch).textEx,
                        item.tenantId, userId
                    )
                )
            } else {
                mSchoolRollback = schoolRollback
                // `schoolId` here is the value just assigned from `item.tenantId` above.
                mViewModel.schoolUserLogin(
                    SchoolUserLoginBody(
                        activeId, "TEMPORARY",
                        schoolId, userId
                    )
                )
            }

        }
        // The result list is bound once per view. Each search replaces its contents through the
        // observer.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = mAdapter
            addItemDecoration(CustomDecoration(requireContext()))
        }

        // History chips render from `mHistoryAdapter`. Selecting one is expected to arrive as the
        // "history_select" event handled below.
        requireView().findViewById<JDFoldLayout>(R.id.flowLayout).setAdapter(mHistoryAdapter)
        // Clearing empties the string, the shared property and the list together. Otherwise a
        // later empty-text event would bring old entries back through `historyList`.
        requireView().findViewById<LinearLayout>(R.id.llEmpty).setOnClickListener {
            historyStr = ""
            history = ""
            historyList.clear()
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
            requireView().findViewById<JDFoldLayout>(R.id.flowLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvFlowEmpty).visibility = View.VISIBLE
            mHistoryAdapter.setNewData(null)
        }
        // Sets the first state of the history panel. With no stored history, only the
        // `tvFlowEmpty` text is shown.
        if (historyStr.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
            requireView().findViewById<JDFoldLayout>(R.id.flowLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFlowEmpty).visibility = View.GONE
            historyList = historyStr.split(",").toMutableList()
            val list = historyList.reversed().toMutableList()
            mHistoryAdapter.setNewData(list.distinct())

        } else {
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
            requireView().findViewById<JDFoldLayout>(R.id.flowLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvFlowEmpty).visibility = View.VISIBLE
        }

        // Picking a history term fills the field and searches at once. Unlike the search key, it
        // does not append the term to the history again.
        LiveEventBus.get("history_select", String::class.java).observe(this) {
            requireView().findViewById<LinearLayout>(R.id.llList).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llHistory).visibility =
                View.GONE
            requireView().findViewById<XEditText>(R.id.etSearch).setTextEx(it)
            mViewModel.searchSchoolByQrCode(it)
        }
    }

    /**
     * 搜索学校
     */
    private fun searchSchool() {
        // Sends the field's current text, so callers must check beforehand that it is non-empty.
        mViewModel.searchSchoolByQrCode(requireView().findViewById<XEditText>(R.id.etSearch).textEx)
    }
}
