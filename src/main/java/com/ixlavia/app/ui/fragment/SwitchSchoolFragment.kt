/*
 * Builds the side panel for switching schools: a two-page pager with the all-schools and
 * recommended-schools lists, a manage toggle, an add-school entry and a logout entry. initData
 * asks the view model for sell-school data, and the observer set up in startObserve shows or hides
 * the llSell row from the reply. The custom tvTab/ivTab headers are separate views from the
 * DslTabLayout, so a page-change callback keeps their style in step with the pager. Other screens
 * are reached only through LiveEventBus keys: manager_school switches the school list's edit mode,
 * and close_show with 4 closes the enclosing popup.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.analysys.AnalysysAgent
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.SellSchoolBody
import com.ixlavia.app.data.vm.MyCloudSchoolViewModel
import com.ixlavia.app.ui.InCloudSchoolActivity
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseMmkvExtKt
import com.ixlavia.base.BaseVMFragment
import com.jeremyliao.liveeventbus.LiveEventBus

import org.koin.androidx.viewmodel.ext.android.getViewModel

/*----------------------------------------------------------------
 * 切换高校页：全部高校和推荐高校列表
 *----------------------------------------------------------------*/
class SwitchSchoolFragment : BaseVMFragment<MyCloudSchoolViewModel>() {

    //初始选中的标签页
    private var tag = 0

    //用来存放fragment的
    private val mFragmentList = mutableListOf<Fragment>()

    override fun initVM(): MyCloudSchoolViewModel =
        getViewModel()


    override fun startObserve() {
        //售卖院校
        mViewModel.mSellSchoolStatus.observe(this) { it ->
            it.showSuccess?.let {
                // Only a non-null success list changes the row. A non-empty list shows llSell, and
                // an empty one makes it INVISIBLE, so it still takes its layout space. Errors
                // leave the row as it was.
                if (it.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llSell).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llSell).visibility =
                        View.INVISIBLE
                }
            }
            // Error text is only shown as a toast; the row's visibility is not touched.
            it.showError?.let {
                showToast(it)
            }
            // The two errorCode checks run independently: 40001 logs out through LogoutUtils,
            // 40008 posts true on handler_999, and any other code is ignored here.
            it.errorCode?.let {
                if (it == 40001) {
                    LogoutUtils.logOut()
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun initView() {
        // The top bar is 85% of the screen width, the same fraction SwitchSchoolPopup uses for its
        // drawer, with a fixed 48 dp height. For example, a 1080 px wide screen gives 918 px.
        val width=(ScreenUtils.getScreenWidth()*0.85f).toInt()
        val params=RelativeLayout.LayoutParams(width,SizeUtils.dp2px(48.0f))
        // The params object is replaced first and the margin is then set on the new object, which
        // places the bar 10 dp below the status bar. A margin set before the replacement would be
        // lost.
        requireView().findViewById<RelativeLayout>(R.id.rlTop).layoutParams = params
        (requireView().findViewById<RelativeLayout>(R.id.rlTop).layoutParams as RelativeLayout.LayoutParams).topMargin =
            BarUtils.getStatusBarHeight() + SizeUtils.dp2px(10.0f)
        //全部高校
        mFragmentList.add(MyCloudSchoolFragment())
        //推荐高校
        mFragmentList.add(MyCloudRecommendSchoolFragment())
        // Page 0 is the all-schools list and page 1 the recommended list. The callback below
        // styles the headers by these positions, so the order of mFragmentList must match.
        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = AppViewPagerAdapter(requireActivity(), mFragmentList)
        }
        // The delegate links the pager and DslTabLayout, the tab layout is set up with it, and
        // then both move to index tag, which stays 0 in this code.
        ViewPager2Delegate(
            requireView().findViewById<ViewPager2>(R.id.viewPager),
            requireView().findViewById<DslTabLayout>(R.id.tabLayout)
        ).apply {
            requireView().findViewById<DslTabLayout>(R.id.tabLayout).setupViewPager(this)
            onPageSelected(tag)
            onSetCurrentItem(0, tag)
        }
        // Gives tab 1 its selected look at start, matching the position-0 branch of the callback
        // below.
        requireView().findViewById<TextView>(R.id.tvTab1).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.tvTab1).setTextColor(Color.parseColor("#2079ED"))
        requireView().findViewById<ImageView>(R.id.ivTab1).visibility = View.VISIBLE

        requireView().findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {   //当viewPage左右滑动时，标题动态变化，并切换标题的字体样式
                // Each selected position swaps the two headers. The selected one becomes bold,
                // #2079ED, with its indicator VISIBLE; the other becomes normal, #989898, with its
                // indicator INVISIBLE. Positions other than 0 and 1 change nothing.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    when (position) {
                        0 -> {
                            requireView().findViewById<TextView>(R.id.tvTab1)
                                .setTypeface(null, Typeface.BOLD)
                            requireView().findViewById<TextView>(R.id.tvTab1)
                                .setTextColor(Color.parseColor("#2079ED"))
                            requireView().findViewById<ImageView>(R.id.ivTab1).visibility =
                                View.VISIBLE

                            requireView().findViewById<TextView>(R.id.tvTab2)
                                .setTypeface(null, Typeface.NORMAL)
                            requireView().findViewById<TextView>(R.id.tvTab2)
                                .setTextColor(Color.parseColor("#989898"))
                            requireView().findViewById<ImageView>(R.id.ivTab2).visibility =
                                View.INVISIBLE
                        }
                        1 -> {
                            requireView().findViewById<TextView>(R.id.tvTab1)
                                .setTypeface(null, Typeface.NORMAL)
                            requireView().findViewById<TextView>(R.id.tvTab1)
                                .setTextColor(Color.parseColor("#989898"))
                            requireView().findViewById<ImageView>(R.id.ivTab1).visibility =
                                View.INVISIBLE

                            requireView().findViewById<TextView>(R.id.tvTab2)
                                .setTypeface(null, Typeface.BOLD)
                            requireView().findViewById<TextView>(R.id.tvTab2)
                                .setTextColor(Color.parseColor("#2079ED"))
                            requireView().findViewById<ImageView>(R.id.ivTab2).visibility =
                                View.VISIBLE

                        }
                    }
                }
            })

        requireView().findViewById<TextView>(R.id.tvManager).setOnClickListener {
            // The button's own text holds the mode. With "管理" a tap posts true on manager_school
            // and changes the text to "完成"; with any other text a tap posts false and changes it
            // back.
            if (requireView().findViewById<TextView>(R.id.tvManager).text == "管理") {
                //通知我的院校列表进入编辑删除状态
                LiveEventBus.get("manager_school", Boolean::class.java).post(true)
                requireView().findViewById<TextView>(R.id.tvManager).text = "完成"
            } else {
                LiveEventBus.get("manager_school", Boolean::class.java).post(false)
                requireView().findViewById<TextView>(R.id.tvManager).text = "管理"
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlAddSchool).setOnClickListener {
            // Posting 4 on close_show dismisses SwitchSchoolPopup before InCloudSchoolActivity
            // starts.
            LiveEventBus.get("close_show", Int::class.java).post(4)
            ActivityUtils.startActivity(InCloudSchoolActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlLogOut).setOnClickListener {
            val dialog = EnsureDialog()
            dialog.message("是否确认退出登录")
            dialog.confirmBtn("确认") { _, _, _ ->
                showToast("退出成功")

                // The event carries fixed labels for a logout click, plus the user id, mobile and
                // tenant id from BaseMmkvExtKt; source_tenant_type is sent empty. These values are
                // read before LogoutUtils.logOut(false) is called.
                val analysisMap = hashMapOf<String, Any>()
                analysisMap["event_type"] = "click"
                analysisMap["event_biz_page_name"] = "Android"
                analysisMap["event_name"] = "ZSUserLogout"
                analysisMap["label_type"] = "label_LogoutState"
                analysisMap["label_param"] = "label_Logout"
                analysisMap["user_id"] = BaseMmkvExtKt.getUserId()

                analysisMap["mobile"] = BaseMmkvExtKt.getMobile()
                analysisMap["source_tenant_id"] = BaseMmkvExtKt.getTenantId()

                analysisMap["recruit_source_type"] = "s_app"
                analysisMap["source_tenant_type"] = ""
                analysisMap["source_type"] = "s_app"
                //普通事件上报
                AnalysysAgent.track(requireContext(), "ZSrecruitAnalysys", analysisMap)
                // The popup is closed through close_show before logout.
                LiveEventBus.get("close_show", Int::class.java).post(4)
                LogoutUtils.logOut(false)
            }
            dialog.showInFragment(this@SwitchSchoolFragment)
        }
    }

    override fun initData() {
        // The reply comes back through mSellSchoolStatus, which decides llSell's visibility.
        val body = SellSchoolBody(true, "10")
        mViewModel.sellSchool(body)
    }

    override fun setLayoutResId(): Int =
        R.layout.fragment_switch_school

}
