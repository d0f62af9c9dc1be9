/*
 * Collects a trial application (name, job, company name, company scale, industry and city) and
 * submits it through the view model as a CustomerApplyBody. Each text field and picker sets its
 * own boolean flag, and every change recomputes the done button's enabled state from all six
 * flags. Scale and industry options load on demand: a tap on an empty list asks the view model,
 * and the matching observer fills the list and opens the picker. The city comes back from
 * SelectCityPopup on the LiveEventBus key "handler_select_done". Back presses and title bar action
 * 4 show TrialOutDialog instead of closing the screen.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.IndustryBean
import com.ixlavia.app.data.bean.ScaleBean
import com.ixlavia.app.data.bean.body.CustomerApplyBody
import com.ixlavia.app.data.bean.body.SelectCityBody
import com.ixlavia.app.data.vm.CompanyTrialViewModel
import com.ixlavia.app.ui.dialog.TrialDoneDialog
import com.ixlavia.app.ui.dialog.TrialOutDialog
import com.ixlavia.app.ui.fragment.SelectCityPopup
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CompanyTrialActivity : BaseVMActivity<CompanyTrialViewModel>() {
    /**
     * Read lazily so the intent is touched only after the activity exists; the keys match those
     * written by startActivity in the companion, and the value is null when the extra is absent.
     */
    private val mSms by lazy { intent.extras?.getString("SMS") }
    private val mMobile by lazy { intent.extras?.getString("Mobile") }

    /**
     * The six flags mirror the inputs and gate the done button. Text flags follow the current text
     * and can turn false again, while the picker and city flags are only ever set to true.
     */
    private var isFullName = false
    private var isFullJob = false
    private var isFullCompany = false
    private var isFullScale = false
    private var isFullIndustry = false
    private var isFullCity = false
    /**
     * Both ids stay null until a selection is made and are passed to the request body as they are.
     */
    private var industryId: String? = null
    private var regionId: String? = null
    private var industryStr: String? = null
    private val scales = mutableListOf<String>()
    private val industryNames = mutableListOf<String>()
    /**
     * Holds a 1-based scale index. It starts at 1 before any pick, but submission stays blocked
     * until isFullScale is true.
     */
    private var scalePosition = 1
    /**
     * Holds the last industry response so a picker position can be turned into an id.
     */
    private var industryList = listOf<IndustryBean>()

    override fun initVM(): CompanyTrialViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_company_trial

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only action value 4 is handled. It opens a TrialOutDialog that neither a touch outside
        // nor the back key can dismiss.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == 4) {
                TrialOutDialog().apply {
                    cancelableOnTouchOutside(false)
                    cancelable(false)
                }.showInActivity(this)
            }
        }
        // The first tap with no options only calls getScale. initScale then fills the list and
        // opens the picker itself, and later taps reuse the cached list without another request.
        findViewById<RelativeLayout>(R.id.rlSize).setOnClickListener {
            if (scales.isNotEmpty()) {
                //弹出选择框
                XPopup.Builder(this).maxHeight((ScreenUtils.getScreenHeight() * 0.8).toInt())
                    .asBottomList("请选择企业规模", scales.toTypedArray()) { position, text ->
                        scalePosition = position + 1
                        // The scale position is shifted to 1-based, so the third entry (position
                        // 2) becomes scalePosition 3 and is later sent as "3".
                        findViewById<TextView>(R.id.tvSize).text = text
                        isFullScale = true
                        findViewById<SuperButton>(R.id.sbDone).isEnabled =
                            isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
                    }.show()
            } else {
                //获取数据
                mViewModel.getScale()
            }
        }
        findViewById<RelativeLayout>(R.id.rlIndustry).setOnClickListener {
            if (industryNames.isNotEmpty()) {
                //弹出选择框
                XPopup.Builder(this).maxHeight((ScreenUtils.getScreenHeight() * 0.8).toInt())
                    .asBottomList("请选择所属行业", industryNames.toTypedArray()) { position, text ->
                        industryStr = text
                        // The picker position is used as an index into industryList. The guard
                        // skips the id lookup when no response is stored, which leaves industryId
                        // null.
                        if (industryList.isNotEmpty()) {
                            industryId = industryList[position].id
                        }
                        findViewById<TextView>(R.id.tvIndustry).text = text
                        isFullIndustry = true
                        findViewById<SuperButton>(R.id.sbDone).isEnabled =
                            isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
                    }.show()
            } else {
                //获取数据
                mViewModel.getIndustry()
            }
        }
        // The popup ignores back presses and outside touches and is destroyed on dismiss, so each
        // tap builds a new one. The chosen city does not come back here but through the
        // "handler_select_done" event observed below.
        findViewById<RelativeLayout>(R.id.rlCity).setOnClickListener {
            XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false).moveUpToKeyboard(false).isDestroyOnDismiss(true)
                .isViewMode(true).asCustom(SelectCityPopup(this)).show()
        }
        // Clearing the name sets isFullName to false and disables the done button again; the job
        // and company listeners below work the same way.
        findViewById<XEditText>(R.id.etName).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullName = s != null && s.isNotEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled =
                    isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<XEditText>(R.id.etJob).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullJob = s != null && s.isNotEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled =
                    isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<XEditText>(R.id.etCompanyName).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullCompany = s != null && s.isNotEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled =
                    isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Re-checks the inputs in a fixed order (name, job, company, scale, industry, city) and
        // stops at the first missing one with a toast, so only one message shows per tap.
        findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            val name = findViewById<XEditText>(R.id.etName).textEx
            if (name.isEmpty()) {
                showToast("请输入姓名")
                return@setOnClickListener
            }
            val job = findViewById<XEditText>(R.id.etJob).textEx
            if (job.isEmpty()) {
                showToast("请输入职务")
                return@setOnClickListener
            }
            val companyName = findViewById<XEditText>(R.id.etCompanyName).textEx
            if (companyName.isEmpty()) {
                showToast("请输入企业名称")
                return@setOnClickListener
            }
            if (isFullScale.not()) {
                showToast("请选择企业规模")
                return@setOnClickListener
            }
            if (isFullIndustry.not()) {
                showToast("请选择所属行业")
                return@setOnClickListener
            }
            if (isFullCity.not()) {
                showToast("请选择所属城市")
                return@setOnClickListener
            }
            // The arguments are positional: the mobile extra, name, company name, the literal "3",
            // regionId, the 1-based scale as a string, the industry name and id, then the user id.
            val body = CustomerApplyBody(
                mMobile, findViewById<XEditText>(R.id.etName).textEx,
                findViewById<XEditText>(R.id.etCompanyName).textEx, "3", regionId,
                scalePosition.toString(), industryStr, industryId, com.ixlavia.base.getUserId()
            )
            // The outcome is not returned here; it arrives through the mTrialStatus observer in
            // startObserve.
            mViewModel.customerApply(body)
        }
        // The observer is bound to this activity's lifecycle. Each event overwrites the city text
        // and regionId, so picking again replaces the earlier choice.
        LiveEventBus.get("handler_select_done", SelectCityBody::class.java).observe(this, Observer { cityBody ->
            findViewById<TextView>(R.id.tvCity).text = cityBody.name
            regionId = cityBody.regionId
            isFullCity = true
            findViewById<SuperButton>(R.id.sbDone).isEnabled =
                isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
        })
    }

    override fun startObserve() {
        // Each status update shows or hides the progress dialog from showLoading. A non-null
        // showSuccess list goes to initScale, and a non-null showError message is shown as a
        // toast.
        mViewModel.mScaleStatus.observe(this, Observer { loading ->
            if (loading.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            //获取数据
            loading.showSuccess?.let {
                initScale(it)
            }
            //获取数据失败
            loading.showError?.run {
                dismissProgressDialog()
                showToast(this)
            }
            // Error codes are checked apart from showError: 40001 calls LogoutUtils.logOut and
            // 40008 posts true on "handler_999". Both checks run on every update, so the two can
            // follow a toast.
            if (loading.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (loading.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        // Works the same way as the scale observer, but hands the list to initIndustry.
        mViewModel.mIndustryStatus.observe(this, Observer { loading ->
            if (loading.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            //获取数据
            loading.showSuccess?.let {
                initIndustry(it)
            }
            //获取数据失败
            loading.showError?.run {
                dismissProgressDialog()
                showToast(this)
            }
            if (loading.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (loading.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        // When showEnd is set, the progress dialog closes and a TrialDoneDialog opens that cannot
        // be cancelled by touch or the back key. Errors are handled as in the other observers.
        mViewModel.mTrialStatus.observe(this, Observer { loading ->
            //显示加载框
            if (loading.showLoading) {
                showProgressDialog("正在提交申请")
            } else {
                dismissProgressDialog()
            }
            //显示成功
            if (loading.showEnd) {
                dismissProgressDialog()
                TrialDoneDialog().apply {
                    cancelableOnTouchOutside(false)
                    cancelable(false)
                }.showInActivity(this)
            }
            //显示失败
            loading.showError?.run {
                dismissProgressDialog()
                showToast(this)
            }
            if (loading.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (loading.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the activity stays open while TrialOutDialog
        // shows. Every other key goes to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            TrialOutDialog().apply {
                cancelableOnTouchOutside(false)
                cancelable(false)
            }.showInActivity(this)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Entries with a null or empty name are skipped, and the rest are appended to scales. When at
     * least one name remains, the picker opens at once with the same selection logic as the click
     * handler.
     */
    private fun initScale(data: List<ScaleBean>) {
        data.forEach {
            if (it.name.isNullOrEmpty().not()) {
                scales.add(it.name)
            }
        }
        if (scales.isNotEmpty()) {
            //弹出选择框
            XPopup.Builder(this).maxHeight((ScreenUtils.getScreenHeight() * 0.8).toInt())
                .asBottomList("请选择企业规模", scales.toTypedArray()) { position, text ->
                    scalePosition = position + 1
                    findViewById<TextView>(R.id.tvSize).text = text
                    isFullScale = true
                    findViewById<SuperButton>(R.id.sbDone).isEnabled =
                        isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
                }.show()
        }
    }

    /**
     * industryList keeps the full response, while industryNames holds only the entries with names. The
     * picker position is looked up in industryList to get the id.
     */
    private fun initIndustry(data: List<IndustryBean>) {
        // industryList is replaced with the whole response, while industryNames only receives the
        // named entries appended to it.
        industryList = data
        data.forEach {
            if (it.name.isNullOrEmpty().not()) {
                industryNames.add(it.name)
            }
        }
        // If no entry has a name, no picker opens, and the next tap on the row asks the view model
        // again.
        if (industryNames.isNotEmpty()) {
            //弹出选择框
            XPopup.Builder(this).maxHeight((ScreenUtils.getScreenHeight() * 0.8).toInt())
                .asBottomList("请选择所属行业", industryNames.toTypedArray()) { position, text ->
                    industryStr = text
                    if (industryList.isNotEmpty()) {
                        industryId = industryList[position].id
                    }
                    findViewById<TextView>(R.id.tvIndustry).text = text
                    isFullIndustry = true
                    findViewById<SuperButton>(R.id.sbDone).isEnabled =
                        isFullName && isFullJob && isFullCompany && isFullScale && isFullIndustry && isFullCity
                }.show()
        }
    }

    companion object {
        /**
         * Writes the "Mobile" and "SMS" extras that mMobile and mSms read lazily, then starts the
         * activity through ActivityUtils.
         */
        fun startActivity(context: Context, mobile: String, sms: String) {
            val intent = Intent(context, CompanyTrialActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Mobile", mobile)
            bundle.putString("SMS", sms)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
