/*
 * Shows one system notice and marks it read. The companion startActivity passes the notice id as
 * an extra. initData fetches that notice, and when the detail arrives initNoticeDetail fills the
 * text views and only then sends the read request, so a notice that fails to load is not marked
 * read here. Two status streams are observed: the detail one drives the progress dialog and
 * toasts, while the read one only re-broadcasts error codes.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.getUserId
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.SystemMessageRecordsBean
import com.ixlavia.im.data.bean.body.ReadSystemMessageBody
import com.ixlavia.im.data.vm.NoticeDetailViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_notice_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoticeDetailActivity : BaseVMActivity<NoticeDetailViewModel>() {

    private val detailId: String? by lazy { intent?.extras?.getString("DetailId") }

    override fun setLayoutId(): Int {
        return R.layout.activity_notice_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
            }
        }
    }

    override fun initData() {
        mViewModel.getNoticeDetail(detailId)
    }

    override fun initVM(): NoticeDetailViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.apply {
            mNoticeDetailStatus.observe(this@NoticeDetailActivity) {
                // Every emission either shows or dismisses the progress dialog, and success or
                // error dismiss it again, so the dialog is taken down once a result arrives.
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                it.showSuccess?.let {
                    dismissProgressDialog()
                    initNoticeDetail(it)
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
                // Codes 40001 and 40008 are posted as true on two separate LiveEventBus channels
                // for other listeners to handle.
                if (it.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            // Only the error codes of the read request are acted on; a successful read changes
            // nothing on screen.
            mReadNoticeStatus.observe(this@NoticeDetailActivity) {
                if (it.errorCode == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    private fun initNoticeDetail(detail: SystemMessageRecordsBean) {
        tvNoticeTitle.text = detail.title
        tvNoticeAuthor.text = detail.author
        tvNoticeTime.text = detail.createdTime
        tvContent.text = detail.content


        // The read body names the current user as recipient and a one-element list holding this
        // notice's id, e.g. noticeIds = [detailId].
        var userId = com.ixlavia.base.getUserId()
        var detailIds: List<String> = listOf(detailId!!)
        var body = ReadSystemMessageBody(recipientId = userId, noticeIds = detailIds)
        mViewModel.readNoticeDetail(body)
    }

    companion object {
        fun startActivity(context: Context, detailId: String?) {
            var intent: Intent = Intent(context, NoticeDetailActivity::class.java)
            var bundle: Bundle = Bundle()
            bundle.putString("DetailId", detailId)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
