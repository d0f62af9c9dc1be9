/*
 * Lets a user bind their account to a company by typing their name and searching for a company. A
 * search action on etCompanyName calls searchCompany, and the results are shown in a
 * SelectCompanyPopup anchored under that field. A chosen company arrives through the bind_company
 * bus channel and is kept in companyBean. sbDone is enabled only while both isFullName and
 * isFullCompany are true, and pressing it sends a BindCompanyBody. mBindStatus reports the outcome
 * and shows TrialDoneDialog on success.
 */
package com.ixlavia.app.ui

import android.text.Editable
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.data.bean.body.BindCompanyBody
import com.ixlavia.app.data.vm.BindCompanyViewModel
import com.ixlavia.app.ui.dialog.SelectCompanyPopup
import com.ixlavia.app.ui.dialog.TrialDoneDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserId
import com.ixlavia.base.getUserInfoFromJson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_bind_company.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BindCompanyActivity : BaseVMActivity<BindCompanyViewModel>() {

    /**
     * 是否完善企业名称
     */
    private var isFullCompany: Boolean = false

    /**
     * 是否完善姓名
     */
    private var isFullName = false

    /**
     * initView creates this and popupView through initPopup, and the search observer reads both.
     */
    private lateinit var popup: SelectCompanyPopup

    private lateinit var popupView: BasePopupView

    /**
     * 企业数据
     */

    private var companyBean: SearchCompanyBean? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_bind_company
    }

    override fun initVM(): BindCompanyViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {

        titleBar.setListener { v, action, extra ->
            when(action){
                CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
            }
        }



        etName.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit updates only the name flag, then recomputes the button state from both
            // flags. For example, clearing the name disables sbDone even when a company is chosen.
            override fun afterTextChanged(s: Editable?) {
                isFullName = !s.isNullOrEmpty()

                sbDone.isEnabled = isFullName && isFullCompany

            }

        })

        etCompanyName.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clearing the field drops the chosen company. Typing a name by hand never sets
            // isFullCompany back to true; only a pick from the bus does.
            override fun afterTextChanged(s: Editable?) {
                if(s.isNullOrEmpty()){
                    companyBean = null
                    isFullCompany = false
                    sbDone.isEnabled = isFullName && isFullCompany
                }
            }

        })


        // Any editor action hides the keyboard and is consumed. Only the search action starts a
        // query, using the field's current text.
        etCompanyName.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){

                getData()

            }
            KeyboardUtils.hideSoftInput(this)
            return@setOnEditorActionListener true
        }

        sbDone.setOnClickListener {

            // Nothing is sent unless a company was picked and stored user info exists. realName
            // is the typed name.
            if(companyBean!=null){
                // The request is built only when getUserInfoFromJson() returns non-null. The user
                // list holds the single ID from getUserId().
                getUserInfoFromJson()?.apply {
                    val body = BindCompanyBody(
                        isBind = true,
                        tenantId = companyBean!!.id,
                        realName = etName.textEx,
                        userIdList = listOf(com.ixlavia.base.getUserId())
                    )

                    mViewModel.bindCompany(body)

                }
            }

        }

        this.initPopup()


        // companyBean and isFullCompany are set before setText. If the picked name is empty, the
        // text watcher clears them again, and the sbDone.isEnabled line below then leaves the
        // button disabled.
        LiveEventBus.get("bind_company", SearchCompanyBean::class.java).observe(this, Observer {

            companyBean = it

            isFullCompany = true

            etCompanyName.setText(it.name)

            sbDone.isEnabled = isFullName && isFullCompany

        })



    }

    override fun initData() {

    }

    override fun startObserve() {

        // Each successful search replaces the popup's list. The popup is shown only when it is not
        // already visible, so repeated searches update the open list in place.
        mViewModel.mSearchStatus.observe(
            this,
            Observer {

                it.showSuccess?.apply {
                    if(popupView.isShow){
                        popup.setCompanyData(this)
                    }else{
                        popup.setCompanyData(this)
                        popupView.show()
                    }
                }

                if(it.errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode == 40008){
                    LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }

            })



        mViewModel.mBindStatus.observe(this,
            Observer {

                //绑定

                if(it.showLoading) {
                    showProgressDialog("正在申请")
                }else{
                    dismissProgressDialog()
                }


                // The dialog can't be cancelled by back or by a touch outside it, so the user has
                // to act inside it.
                if(it.showEnd){
                    dismissProgressDialog()
                    TrialDoneDialog().cancelableOnTouchOutside(false).cancelable(false).showInActivity(this)
                }

                it.showError?.apply {
                    dismissProgressDialog()
                    showToast(this)
                }

                if(it.errorCode == 40001){
                    LogoutUtils.logOut()
                }
                // Code 40002 shows a fixed message about binding the same company twice, in
                // addition to any showError toast above.
                if(it.errorCode == 40002){
                    showToast("不能重复绑定同一家企业，请重新绑定")
                }
                if(it.errorCode == 40008){
                    LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }

            })

    }

    private fun getData(){
        mViewModel.searchCompany(etCompanyName.textEx)
    }

    private fun initPopup(){

        popup = SelectCompanyPopup(this)

        // The popup view is built once and reused for every search. It is anchored at
        // etCompanyName, with no dimmed background and a light status bar.
        popupView = XPopup.Builder(this)
            .hasShadowBg(false)
            .isLightStatusBar(true)
            .atView(etCompanyName)
            .asCustom(popup)


    }

}
