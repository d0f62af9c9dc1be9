/*
 * Shows a school-choice screen with three lists (the user's schools, platform tenants and a tenant
 * list). Each list is filled by one request started in initData and answered by a LiveData
 * observer in startObserve. Picking from the first list writes the school prefs and restarts
 * CeCollegeActivity at once. Picking from the other two writes the prefs, saves a rollback in
 * mSchoolRollback and calls schoolUserLogin; the login observer then either restarts
 * CeCollegeActivity or restores the old prefs. Every observer also reacts to error codes 40001 and
 * 40008 by logging out or posting on handler_999.
 */
package com.ixlavia.app.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.vm.CloudSelectSchoolViewModel
import com.ixlavia.app.ui.CancelAccountActivity
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.CloudInviteCodeActivity
import com.ixlavia.app.ui.MySchoolActivity
import com.ixlavia.app.ui.RecommendSchoolActivity
import com.ixlavia.app.ui.TemporaryActivity
import com.ixlavia.app.ui.adapter.JoinSchoolAdapter
import com.ixlavia.app.ui.adapter.TemporaryAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getActiveId
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.getUserId
import com.ixlavia.base.getUserName
import com.ixlavia.base.keepSchoolPrefs
import com.ixlavia.base.setSchoolId
import com.ixlavia.base.setSchoolName
import com.ixlavia.base.setSchoolType
import com.ixlavia.base.setTemporary
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setVisitFlag
import com.jeremyliao.liveeventbus.LiveEventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudSelectSchoolFragment : BaseVMFragment<CloudSelectSchoolViewModel>() {

    /**
     * Both school lists use JoinSchoolAdapter: this one is built with the argument 2 and the next
     * with its default.
     */
    private val mSchoolAdapter by lazy { JoinSchoolAdapter(2) }
    private val mTenantSchoolAdapter by lazy { JoinSchoolAdapter() }
    private val mTemporaryAdapter by lazy { TemporaryAdapter() }
    /**
     * The observers only append to these backing lists and hand them to their adapters with
     * setList; nothing in this class clears them.
     */
    private val mSchoolList = mutableListOf<SchoolBean>()
    private val mTenantSchoolList = mutableListOf<SchoolBean>()
    private val mTemporaryList = mutableListOf<TemporaryBean>()
    /**
     * Puts back the prefs saved by keepSchoolPrefs before a trial login. Both login-starting click
     * handlers set it; the login observer runs it on error and sets it to null on either outcome,
     * so it only undoes the latest attempt.
     */
    private var mSchoolRollback: (() -> Unit)? = null

    override fun setLayoutResId() = R.layout.fragment_cloud_select_school

    override fun initVM(): CloudSelectSchoolViewModel = getViewModel()

    override fun initView() {
        view?.findViewById<RelativeLayout>(R.id.rlSearch)?.setOnClickListener {
            // Opens no screen itself; it posts 1 on the cloud_select bus for whatever listens
            // there.
            LiveEventBus.get("cloud_select", Int::class.java).post(1)
        }

        view?.findViewById<TextView>(R.id.tvMore1)?.setOnClickListener {
            ActivityUtils.startActivity(MySchoolActivity::class.java)
        }

        // Picking one of the user's own schools needs no server login. The tenant id is stored as
        // both tenant and school id and the temporary flag is cleared. CeCollegeActivity is then
        // finished, started again and left as the only open activity.
        mSchoolAdapter.setOnItemClickListener { _, _, position ->
            val schoolBean = mSchoolAdapter.getItem(position)
            setTenantId(schoolBean.tenantId)
            setSchoolId(schoolBean.tenantId)
            setSchoolName(schoolBean.universityName)
            setSchoolType(schoolBean.tenantChildType)
            setTemporary(false)
            ActivityUtils.finishActivity(CeCollegeActivity::class.java)
            CeCollegeActivity.startActivity(requireContext(), null)
            ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView1)?.apply {
            adapter = mSchoolAdapter
            addItemDecoration(CustomDecoration(requireContext(), hasTop = true, hasBottom = false))
        }

        view?.findViewById<TextView>(R.id.tvMore2)?.setOnClickListener {
            ActivityUtils.startActivity(RecommendSchoolActivity::class.java)
        }

        // The prefs must be written before the body is built, because getSchoolId() below reads
        // the id just stored. The body then carries the clicked school's tenant id. The previous
        // prefs are kept so that a failed login puts them back.
        mTenantSchoolAdapter.setOnItemClickListener { _, _, position ->
            val schoolBean = mTenantSchoolAdapter.getItem(position)
            mSchoolRollback = keepSchoolPrefs()
            setTenantId(schoolBean.tenantId)
            setSchoolId(schoolBean.tenantId)
            setSchoolName(schoolBean.universityName)
            setSchoolType(schoolBean.tenantChildType)
            val body =
                SchoolUserLoginBody(
                    getActiveId(),
                    "TEMPORARY",
                    getSchoolId(),
                    getUserId()
                )
            mViewModel.schoolUserLogin(body)
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView2)?.apply {
            adapter = mTenantSchoolAdapter
            addItemDecoration(CustomDecoration(requireContext(), hasTop = true, hasBottom = false))
        }

        view?.findViewById<TextView>(R.id.tvMore3)?.setOnClickListener {
            ActivityUtils.startActivity(TemporaryActivity::class.java)
        }

        // Follows the same prefs, rollback and login steps as the handler above, but reads from
        // the tenant list; its result reaches the same login observer.
        mTemporaryAdapter.setOnItemClickListener { _, _, position ->
            val schoolBean = mTemporaryAdapter.getItem(position)
            mSchoolRollback = keepSchoolPrefs()
            setTenantId(schoolBean.tenantId)
            setSchoolId(schoolBean.tenantId)
            setSchoolName(schoolBean.universityName)
            setSchoolType(schoolBean.tenantChildType)
            val body =
                SchoolUserLoginBody(
                    getActiveId(),
                    "TEMPORARY",
                    getSchoolId(),
                    getUserId()
                )
            mViewModel.schoolUserLogin(body)
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView3)?.apply {
            adapter = mTemporaryAdapter
            addItemDecoration(CustomDecoration(requireContext(), hasTop = true, hasBottom = false))
        }

        // Builds the cancellation page address with the stored user name and the APP_NAME manifest
        // placeholder as query parameters.
        view?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            //注销账号
            val userName = getUserName()
            val appName = ManifestPlaceholdersUtil.getString("APP_NAME")
            CancelAccountActivity.startActivity(
                requireContext(),
                "https://app.portal.example/mobile/mobile/#/pages/sub/cancellation/index?phone=$userName&appName=$appName"
            )
        }

        view?.findViewById<TextView>(R.id.tvInvitation)?.setOnClickListener {
            ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
        }
    }

    /**
     * Starts the three loads, each answered in its matching observer. queryPlatformTenants also
     * sends the school id currently in prefs.
     */
    override fun initData() {
        mViewModel.getMySchool()
        mViewModel.queryPlatformTenants(getUserId(), getSchoolId())
        mViewModel.queryTenantList(getUserId())
    }

    override fun startObserve() {
        mViewModel.mMySchoolStatus.observe(this) {
            val success = it.showSuccess
            success?.let {
                if (it.isNotEmpty()) {
                    // the current school goes first
                    for (schoolBean in it) {
                        if (schoolBean.tenantId == getSchoolId()) {
                            mSchoolList.add(schoolBean)
                        }
                    }
                    // With more than six schools, only indexes 0 to 4 are scanned, skipping the
                    // current one. With eight schools and the current one at index 6, the list
                    // becomes that school plus indexes 0–4, six in all; with the current one at
                    // index 2, it gets 1 + 4 = 5. With six or fewer, all other schools follow the
                    // current one.
                    if (it.size > 6) {
                        for (index in 0..4) {
                            if (it[index].tenantId != getSchoolId())
                                mSchoolList.add(it[index])
                        }
                    } else {
                        for (schoolBean in it) {
                            if (schoolBean.tenantId != getSchoolId()) {
                                mSchoolList.add(schoolBean)
                            }
                        }
                    }
                    mSchoolAdapter.setList(mSchoolList)
                }
            }
            if (it.showError != null) {

            }

            // Code 40001 logs out and 40008 posts true on handler_999; every observer in this
            // class checks the same pair.
            if (it.errorCode != null && it.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (it.errorCode != null && it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Fills the tenant section. More than four results keeps only the first four, so seven
        // results show indexes 0–3; four or fewer are all shown. An empty list or an error hides
        // llTemporary.
        mViewModel.mTenantListStatus.observe(this) {
            val success = it.showSuccess
            success?.let {
                if (it.isNotEmpty()) {
                    view?.findViewById<LinearLayout>(R.id.llTemporary)?.visibility = View.VISIBLE
                    if (it.size > 4) {
                        for (index in 0..3) {
                            mTemporaryList.add(it[index])
                        }
                    } else {
                        mTemporaryList.addAll(it)
                    }
                    mTemporaryAdapter.setList(mTemporaryList)
                } else {
                    view?.findViewById<LinearLayout>(R.id.llTemporary)?.visibility = View.GONE
                }
            }
            if (it.showError != null) {
                view?.findViewById<LinearLayout>(R.id.llTemporary)?.visibility = View.GONE
            }
            if (it.errorCode != null && it.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (it.errorCode != null && it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Fills the recommended section with the same rule: at most the first four entries, and
        // llRecommend is hidden on an empty list or an error.
        mViewModel.mPlatformTenantsStatus.observe(this) {
            val success = it.showSuccess
            success?.let {
                if (it.isNotEmpty()) {
                    view?.findViewById<LinearLayout>(R.id.llRecommend)?.visibility = View.VISIBLE
                    if (it.size > 4) {
                        for (index in 0..3) {
                            mTenantSchoolList.add(it[index])
                        }
                    } else {
                        mTenantSchoolList.addAll(it)
                    }
                    mTenantSchoolAdapter.setList(mTenantSchoolList)
                } else {
                    view?.findViewById<LinearLayout>(R.id.llRecommend)?.visibility = View.GONE
                }
            }
            if (it.showError != null) {
                view?.findViewById<LinearLayout>(R.id.llRecommend)?.visibility = View.GONE
            }
            if (it.errorCode != null && it.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (it.errorCode != null && it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        mViewModel.mSchoolUserLoginStatus.observe(this) {
            // Any state that is not loading closes the dialog, and the success and error branches
            // close it again.
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            val success = it.showSuccess
            // Success keeps the trial: the rollback is dropped so the new prefs stay, the visit
            // flag comes from the response and the temporary flag is set. CeCollegeActivity is
            // then restarted as the only activity.
            if (success != null) {
                dismissProgressDialog()
                mSchoolRollback = null
                setVisitFlag(success.visitType)
                setTemporary(true)
                ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                CeCollegeActivity.startActivity(requireContext(), null)
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
            val error = it.showError
            // Failure first runs the rollback, putting back the prefs written by the click
            // handler. It then clears the rollback so a later emission cannot restore twice, and
            // shows the error text.
            if (error != null) {
                mSchoolRollback?.invoke()
                mSchoolRollback = null
                showToast(error)
                dismissProgressDialog()
            }
            if (it.errorCode != null && it.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (it.errorCode != null && it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }
}
