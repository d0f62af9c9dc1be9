/*
 * Shows one system notice that was handed in through the launching Intent and tells the server it
 * has been read. startActivity stores the bean under "RecordsBean", and mRecordsBean reads it back
 * the first time initView uses it. initNoticeDetail fills the four text views and sends a read
 * request with the user id and the notice id. startObserve watches the view model's detail and
 * read statuses: it shows or hides the progress dialog, redraws the notice on success, shows a
 * toast on error, and posts LiveEventBus events for error codes 40001 and 40008.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SystemMessageRecordsBean
import com.ixlavia.app.data.bean.body.ReadSystemMessageBody
import com.ixlavia.app.data.vm.NoticeDetailViewModel
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoticeDetailActivity : BaseVMActivity<NoticeDetailViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_notice_detail

    /**
     * The value is lazy, so the extras are read when initView first uses it, and it is null if the
     * Intent has no bundle or no "RecordsBean" entry.
     */
    private val mRecordsBean: SystemMessageRecordsBean? by lazy {
        val extras = intent.extras
        extras?.getParcelable("RecordsBean")
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }
        // Without a bean, the text views keep their layout defaults and no read request is sent.
        mRecordsBean?.apply {
            initNoticeDetail(this)
        }
    }

    override fun initData() {
    }

    override fun initVM() = getViewModel<NoticeDetailViewModel>()

    override fun startObserve() {
        // showLoading opens the progress dialog, and any other status closes it.
        mViewModel.mNoticeDetailStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // A success payload redraws the notice and, through initNoticeDetail, sends another
            // read request.
            it.showSuccess?.let {
                dismissProgressDialog()
                initNoticeDetail(it)
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            //处理登录超时
            it.errorCode?.let {
                if (it == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
        // For the read request only these two error codes are handled, and a successful read
        // changes nothing on screen.
        mViewModel.mReadNoticeStatus.observe(this) {
            //处理登录超时
            it.errorCode?.let {
                if (it == 40001) {
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    private fun initNoticeDetail(detailBean: SystemMessageRecordsBean) {
        findViewById<TextView>(R.id.tvNoticeTitle).text = detailBean.title
        findViewById<TextView>(R.id.tvNoticeAuthor).text = detailBean.author
        findViewById<TextView>(R.id.tvNoticeTime).text = detailBean.createdTime
        findViewById<TextView>(R.id.tvContent).text = detailBean.content

        // The body holds the current user id and a one-item list with this notice's id, and that
        // id must not be null.
        val body = ReadSystemMessageBody(com.ixlavia.base.getUserId(), mutableListOf(detailBean.id!!))
        mViewModel.readNoticeDetail(body)
    }

    companion object {
        /**
         * The bundle key must match the one that mRecordsBean reads.
         */
        fun startActivity(context: Context, recordsBean: SystemMessageRecordsBean) {
            val intent = Intent(context, NoticeDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("RecordsBean", recordsBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
