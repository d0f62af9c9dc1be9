/*
 * Shows the paged comment list for one item, identified by the "Id" argument, and lets the user
 * post a new comment or delete one. View listeners call the RecommendSchoolViewModel. Results come
 * back through three observed status streams, which drive the progress dialog, the loading layout
 * and the adapter. curPage is the shared state: initData resets it to 1, loadMore increments it,
 * and the page observer reads it to decide whether to replace or append rows. Closing is requested
 * by posting on "do_popup_dismiss" rather than by calling the host.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.view.inputmethod.EditorInfo

import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.CommentsPageBody
import com.ixlavia.app.data.bean.body.CommentsPageModelBody
import com.ixlavia.app.data.bean.body.ReplyCommentsBody
import com.ixlavia.app.data.vm.RecommendSchoolViewModel
import com.ixlavia.app.ui.adapter.SchoolAlbumCommentAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.tenantId
import com.ixlavia.base.userAvatar
import com.ixlavia.base.userId
import com.ixlavia.base.userName
import com.ixlavia.base.BaseVMFragment
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.fragment_school_album_comment.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SchoolAlbumCommentFragment : BaseVMFragment<RecommendSchoolViewModel>() {

    /**
     * Read lazily from the arguments set by newInstance. It can be null, and it is passed
     * unchanged into both the page query and the reply body.
     */
    private val mId by lazy { arguments?.getString("Id") }
    private val pageSize = 20
    /**
     * This 1-based page index is the next page to request, and it is also the page the observer
     * assumes each incoming result belongs to.
     */
    private var curPage = 1
    private val mAdapter by lazy { SchoolAlbumCommentAdapter() }

    companion object {
        /**
         * Stores the id under "Id", the same key mId reads. A null id is stored as well.
         */
        fun newInstance(id: String?): SchoolAlbumCommentFragment {
            val fragment = SchoolAlbumCommentFragment()
            val bundle = Bundle()
            bundle.putString("Id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initVM(): RecommendSchoolViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.apply {
            // A finished delete does not remove the row locally. initData refetches from page 1
            // instead, so both the list and the total in tvTitle update.
            mRemoveStatus.observe(this@SchoolAlbumCommentFragment, {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                if (it.showEnd) {
                    dismissProgressDialog()
                    initData()
                }
                it.showError?.let { msg ->
                    dismissProgressDialog()
                    showToast(msg)
                }
                // 40001 forces a logout, 40008 is broadcast on "handler_999"
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }

            })
            mReplyStatus.observe(this@SchoolAlbumCommentFragment, {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                if (it.showEnd) {
                    dismissProgressDialog()
                    // The input is cleared only on a successful post, so text that failed to send
                    // stays in the field.
                    etContent.setTextEx("")
                    initData()

                }
                it.showError?.let { msg ->
                    dismissProgressDialog()
                    showToast(msg)
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }

            })
            mCommentsPageStatus.observe(this@SchoolAlbumCommentFragment, {

                // An empty page 1 shows the empty state. An empty later page keeps the rows
                // already shown.
                it.showSuccess?.let { data ->
                    if (data.records.isNullOrEmpty()) {
                        if (curPage == 1) {
                            loading.showEmpty()
                        }
                    } else {
                        if (curPage == 1) {
                            mAdapter.setList(data.records)
                        } else {
                            mAdapter.addData(data.records)
                        }
                        loading.showContent()
                    }
                    // For example, with data.pages = 3, pages 1 and 2 end with loadMoreComplete
                    // and page 3 ends with loadMoreEnd, which stops further load-more callbacks.
                    if (curPage >= data.pages) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                    tvTitle.text = "评论(${data.total})"
                }
                // Any failure switches the whole layout to its error state, whichever page was
                // requested.
                if (it.showError != null) {
                    loading.showError()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
        }
    }

    override fun initView() {
        ivClose.setOnClickListener { LiveEventBus.get("do_popup_dismiss", Boolean::class.java).post(true) }
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        // reLoadData refetches the current curPage without resetting it, so a failed load-more
        // retries that same page.
        loading.setRetryListener {
            loading.showLoading()
            reLoadData()
        }
        // This lets load-more fire even when the first page does not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }
        mAdapter.addChildClickViewIds(com.ixlavia.easyjourney.R.id.tvDelete)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.ixlavia.easyjourney.R.id.tvDelete) {
                // The item's id goes to the view model, and the list refresh follows through the
                // mRemoveStatus observer.
                mViewModel.removeCommentsById(mAdapter.getItem(position).id)
            }
        }
        recyclerView.apply {
            adapter = mAdapter
            addItemDecoration(
                    CustomDecoration(
                            requireContext(),
                            0,
                            0,
                            false,
                            true
                    )
            )
        }
        // Send on the enter key (action 0) or the keyboard's done action
        etContent.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0) {
                // This path and the ivDone listener build the same body. Only zero-length text is
                // rejected.
                if (etContent.textEx.isEmpty()) {
                    showToast("请先输入评论")
                } else {
                    // The argument order is userId, userName, userAvatar, the fixed "USER", the
                    // typed text, mId, the fixed "UNIVERSITY_PIC" and "0".
                    val body = ReplyCommentsBody(
                            userId,
                            userName,
                            userAvatar,
                            "USER",
                            etContent.textEx,
                            mId,
                            "UNIVERSITY_PIC",
                            "0"
                    )
                    mViewModel.replyComments(body)
                }

            }
            // Returning true consumes every editor action, including ones that do not send.
            true
        }
        // This repeats the editor-action send for the explicit done button.
        ivDone.setOnClickListener {
            if (etContent.textEx.isEmpty()) {
                showToast("请先输入评论")
            } else {
                val body = ReplyCommentsBody(
                        userId,
                        userName,
                        userAvatar,
                        "USER",
                        etContent.textEx,
                        mId,
                        "UNIVERSITY_PIC",
                        "0"
                )
                mViewModel.replyComments(body)
            }
        }
    }

    override fun initData() {
        // Resetting to 1 makes the next result replace the adapter's list instead of appending to
        // it.
        curPage = 1
        getData()
    }

    private fun getData() {
        val body = CommentsPageBody(
                curPage, pageSize,
                CommentsPageModelBody(mId, tenantId, 1)
        )
        mViewModel.getUserCommentsPage(body)
    }

    private fun loadMore() {
        // The page is incremented before the request, so after page 1 the next request asks for
        // page 2 and its rows are appended.
        curPage++
        getData()
    }

    private fun reLoadData() {
        getData()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_school_album_comment
    }


}
