/*
 * Base activity whose onCreate sets the layout from setLayoutId and then runs initActivity, which
 * calls initView before initData so subclasses build views before loading data. It also offers
 * toast helpers and one lazily created loading dialog that showProgressDialog and
 * dismissProgressDialog share.
 */
package com.ixlavia.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.coder.zzq.smartshow.toast.SmartToast

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /** 设置布局 */
    abstract fun setLayoutId(): Int

    /** 初始化View */
    abstract fun initView(savedInstanceState: Bundle?)

    /** 初始化 */
    abstract fun initData()

    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Runs after setContentView so that initView can find views in the layout; subclasses may
        // override initActivity to change or extend this order.
        initActivity(savedInstanceState)
    }

    /**
     * init base params
     */
    protected open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    fun showToast(str: String) {
        // Empty strings are dropped so no blank toast appears; the resource-id overload has no
        // such check.
        if (str.isNotEmpty()) {
            SmartToast.showAtTop(str)
        }
    }

    fun showToast(strId: Int) {
        SmartToast.showAtTop(resources.getString(strId))
    }

    fun showLongToast(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.showLongAtTop(str)
        }
    }

    fun showInfoTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.info(str)
        }
    }

    fun showSuccessTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.success(str)
        }
    }

    fun showErrorTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.error(str)
        }
    }

    fun showWarningTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.warning(str)
        }
    }

    fun showFailTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.fail(str)
        }
    }

    fun showCompleteTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.complete(str)
        }
    }

    fun showProgressDialog(message: String? = "正在加载中...") {
        if (mLoadingDialog == null) {
            // The dialog is built only once, so the first call fixes its message; later calls with
            // other text still show the first message.
            mLoadingDialog = LoadingDialog().large().withMsg(true).message(message)
        }

        // Skips showing when the dialog is already visible, so repeated calls don't stack dialogs.
        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.showInActivity(this)
        }
    }

    fun dismissProgressDialog() {
        // Does nothing if the dialog was never created or is not showing.
        mLoadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }
}
