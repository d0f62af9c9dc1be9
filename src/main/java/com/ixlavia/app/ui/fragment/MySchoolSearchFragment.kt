/*
 * Searches schools by the typed name and keeps a comma-joined search history. A search from the
 * keyboard action or the search button calls the view model's getMySchool2, and startObserve turns
 * mMySchool2Status into the result list in mAdapter. historyStr holds the history and is persisted
 * with setHistory; historyList is its split form, shown newest-first without duplicates in
 * mHistoryAdapter. Tapping a result stores that school's ids, name and type, then restarts
 * CeCollegeActivity as the only activity left. initView must assign historyStr before any handler
 * reads it, since it is lateinit.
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
import com.ixlavia.app.data.vm.MySchoolViewModel
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.adapter.JoinSchoolAdapter
import com.ixlavia.app.ui.adapter.SearchHistoryAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.app.view.JDFoldLayout
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getHistory
import com.ixlavia.base.setHistory
import com.ixlavia.base.setSchoolId
import com.ixlavia.base.setSchoolName
import com.ixlavia.base.setSchoolType
import com.ixlavia.base.setTemporary
import com.ixlavia.base.setTenantId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MySchoolSearchFragment : BaseVMFragment<MySchoolViewModel>() {


    override fun setLayoutResId(): Int {
        return R.layout.fragment_my_school_search
    }

    override fun initVM(): MySchoolViewModel {
        return getViewModel()
    }

    override fun initData() {

    }

    override fun startObserve() {
        // showSuccess, showError and errorCode are checked one after another, so a single status
        // can run more than one branch; an empty success list shows a toast and clears the
        // results.
        mViewModel.mMySchool2Status.observe(this) {
            it.showSuccess?.run {
                if (isEmpty()) {
                    showToast("搜索不到学校")
                    mAdapter.setList(null)
                } else {
                    mAdapter.setList(this)
                }
            }
            it.showError?.run {
                showToast(this)
                mAdapter.setList(null)
            }
            // Error code 40001 logs the user out, and 40008 posts true on the "handler_999" event.
            it.errorCode?.run {
                if (this == 40001) {
                    LogoutUtils.logOut()
                }
            }
            it.errorCode?.run {
                if (this == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun initView() {
        // Loaded first because the text watcher, search actions and clear button all read or
        // append to this lateinit string.
        historyStr = getHistory()
        view!!.findViewById<ImageView>(R.id.ivSearchBack).setOnClickListener {
            LiveEventBus.get("cloud_select2", Int::class.java).post(0)
        }
        view!!.findViewById<XEditText>(R.id.etSearch).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                // Clearing the field swaps the result list back to the history panel and rebuilds
                // the chips from historyStr.
                if (s.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.llList).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.llHistory).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tvFlowEmpty).visibility = View.GONE
                    view!!.findViewById<JDFoldLayout>(R.id.flowLayout).visibility = View.VISIBLE

                    // When historyStr is empty, historyList keeps its current contents, which the
                    // clear button has already emptied.
                    if (historyStr.isNotEmpty()) {
                        historyList = historyStr.split(",").toMutableList()
                    }
                    // Reversing puts the newest term first, and distinct keeps each term's first,
                    // newest place: "a,b,c,b" becomes [b,c,b,a] and then [b,c,a].
                    val mutableList = historyList.reversed().toMutableList()
                    mHistoryAdapter.setNewData(mutableList.distinct())
                }
            }
        })

        view!!.findViewById<XEditText>(R.id.etSearch)
            .setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // An empty field starts no search and adds nothing to history, but the
                        // keyboard is still hidden.
                        val length = view!!.findViewById<XEditText>(R.id.etSearch).textEx.length
                        if (length > 0) {
                            searchSchool()
                            view!!.findViewById<LinearLayout>(R.id.llList).visibility = View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.llHistory).visibility =
                                View.GONE
                            // Terms are joined with a comma, so a term that itself contains a
                            // comma later splits into several chips.
                            historyStr = if (historyStr.isEmpty()) {
                                "$historyStr${view!!.findViewById<XEditText>(R.id.etSearch).textEx}"

                            } else {
                                "$historyStr,${view!!.findViewById<XEditText>(R.id.etSearch).textEx}"
                            }
                            setHistory(historyStr)
                        }
                    }
                }
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(requireActivity())
                // Returning true consumes every editor action, not only IME_ACTION_SEARCH.
                true
            }
        // Same steps as the keyboard search action: search, show the list and append the term to
        // the persisted history.
        view!!.findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val length = view!!.findViewById<XEditText>(R.id.etSearch).textEx.length
            if (length > 0) {
                searchSchool()
                view!!.findViewById<LinearLayout>(R.id.llList).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
                historyStr = if(historyStr.isEmpty()){
                    "$historyStr${view!!.findViewById<XEditText>(R.id.etSearch).textEx}"
                }else{
                    "$historyStr,${view!!.findViewById<XEditText>(R.id.etSearch).textEx}"
                }
                setHistory(historyStr)

            }
            //隐藏软键盘
            KeyboardUtils.hideSoftInput(requireActivity())

        }

        //点击学校
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            //跳转到学校首页
            setTenantId(item.tenantId)
            // The tenant id is also stored as the school id.
            setSchoolId(item.tenantId)
            setSchoolName(item.universityName)
            setSchoolType(item.tenantChildType)
            //设置临时修改信息
            setTemporary(false)
            // Finishing the open CeCollegeActivity, starting a fresh one and then closing all
            // other activities leaves just the new instance on the stack.
            ActivityUtils.finishActivity(CeCollegeActivity::class.java)
            CeCollegeActivity.startActivity(requireContext(), null)
            ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomDecoration(requireContext(), hasTop = true, hasBottom = false)
        )
        view!!.findViewById<JDFoldLayout>(R.id.flowLayout).setAdapter(mHistoryAdapter)
        // Clears the history in memory, in storage and on screen, and shows the empty-history text
        // instead.
        view!!.findViewById<LinearLayout>(R.id.llEmpty).setOnClickListener {
            historyStr = ""
            setHistory("")
            historyList.clear()
            view!!.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
            view!!.findViewById<JDFoldLayout>(R.id.flowLayout).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvFlowEmpty).visibility = View.VISIBLE
            mHistoryAdapter.setNewData(null)
        }
        // Sets up the history panel for the saved history, using the same newest-first,
        // duplicate-free order as the text watcher.
        if (historyStr.isNotEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
            view!!.findViewById<JDFoldLayout>(R.id.flowLayout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvFlowEmpty).visibility = View.GONE
            historyList = historyStr.split(",").toMutableList()
            val mutableList = historyList.reversed().toMutableList()
            mHistoryAdapter.setNewData(mutableList.distinct())
        } else {
            view!!.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
            view!!.findViewById<JDFoldLayout>(R.id.flowLayout).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvFlowEmpty).visibility = View.VISIBLE

        }
        // A chosen history term fills the field and searches right away; unlike the search button,
        // it does not append the term to the history again.
        LiveEventBus.get("history_select", String::class.java).observe(this) {
            view!!.findViewById<LinearLayout>(R.id.llList).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
            view!!.findViewById<XEditText>(R.id.etSearch).setTextEx(it)
            mViewModel.getMySchool2(it)
        }

    }

    /**
     * Sends the field's current text to the view model; the result comes back through
     * mMySchool2Status.
     */
    private fun searchSchool() {
        mViewModel.getMySchool2(view!!.findViewById<XEditText>(R.id.etSearch).textEx)

    }

    /**
     * Created lazily the first time initView touches it, and it also serves as the adapter for the
     * result RecyclerView.
     */
    private val mAdapter: JoinSchoolAdapter by lazy {
        JoinSchoolAdapter()
    }

    private val mHistoryAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter()
    }
    /**
     * Holds historyStr split at commas in stored order, oldest first; the adapter gets a reversed,
     * de-duplicated copy.
     */
    private var historyList: MutableList<String> = mutableListOf()
    private lateinit var historyStr: String
}
