/*
 * Base fragment that inflates setLayoutResId into mRootView and defers initView and initData until
 * the fragment is first both resumed and not hidden. onResume and onHiddenChanged both check
 * isLoaded, so this work runs once per view. onDestroyView clears the flag so a recreated view
 * loads again. Like the activity base, it also offers toast helpers and a lazily built loading
 * dialog.
 */
package com.ixlavia.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.coder.zzq.smartshow.toast.SmartToast

/**
 * Fragment 基类
 */
abstract class BaseFragment : Fragment() {
    /** 根视图 */
    lateinit var mRootView: View
    /** 是否已被加载过一次，第二次就不再去请求数据了 */
    private var isLoaded = false

    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreateView(        //加载布局
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setLayoutResId(), container, false)
        return mRootView
    }

    override fun onResume() {
        super.onResume()
        // Lazy loading: initView and initData run on the first resume while the fragment is not
        // hidden. A hidden fragment waits until it is shown while resumed, or a later resume.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers a fragment resumed while hidden, whose first show triggers the load that onResume
        // skipped.
        if (!hidden && isResumed && !isLoaded) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }

    /**
     * 首次可见时初始化视图和数据
     */
    protected open fun onFragmentFirstVisible() {
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that a view rebuilt later, for example after returning from the back stack,
        // runs initView and initData again on its new views.
        isLoaded = false
    }

    /**
     * 设置布局资源id
     */
    abstract fun setLayoutResId(): Int

    /**
     * 初始化视图
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()


    /**
     * Blank strings are ignored here, as in the other tip helpers.
     */
    protected fun showToast(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.showAtTop(str)
        }
    }

    protected fun showInfoTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.info(str)
        }
    }
    protected fun showSuccessTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.success(str)
        }
    }
    protected fun showErrorTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.error(str)
        }
    }
    protected fun showWarningTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.warning(str)
        }
    }
    protected fun showFailTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.fail(str)
        }
    }
    protected fun showCompleteTip(str: String) {
        if (str.isNotEmpty()) {
            SmartToast.complete(str)
        }
    }

    /**
     * Shown with showInFragment; as in the activity, the message is fixed when the dialog is first
     * created.
     */
    fun showProgressDialog(message: String? = "正在加载中...") {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog().large().withMsg(true).message(message)
        }

        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.showInFragment(this)
        }
    }

    fun dismissProgressDialog() {
        mLoadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

}
