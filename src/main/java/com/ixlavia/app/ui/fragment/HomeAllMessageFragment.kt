/*
 * Picks the message screen from the "APP" manifest placeholder. With value 1, it shows either a
 * login prompt or a ViewPager2 holding HomeOtherMessageFragment, depending on loginState, and
 * checks again on each "login_logout" bus event. With value 2, it always shows HomeMessageFragment
 * and never checks login. Any other value leaves the layout as inflated. Before each new pager
 * adapter is built, the shared fragment list is cleared and refilled, so the pager holds exactly
 * one page.
 */
package com.ixlavia.app.ui.fragment

import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.loginState
import com.ixlavia.im.ui.fragment.HomeMessageFragment
import com.ixlavia.im.ui.fragment.HomeOtherMessageFragment
import com.jeremyliao.liveeventbus.LiveEventBus

class HomeAllMessageFragment : BaseFragment() {

    override fun setLayoutResId(): Int = R.layout.fragment_home_all_message

    /**
     * Read once when the fragment is constructed, so a changed placeholder takes effect only in a
     * new instance.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    /**
     * This list is reused across login changes. Clearing it before each add keeps it at one
     * fragment instead of piling up pages.
     */
    private val mFragmentList: ArrayList<Fragment> = arrayListOf()

    override fun initView() {
        // The login screen only starts here. Its outcome reaches this fragment through the
        // "login_logout" event observed below.
        view!!.findViewById<SuperButton>(R.id.btnLogin).setOnClickListener {
            ActivityUtils.startActivity(PhoneLoginActivity::class.java)
        }
        if (appType == 1) {
            if (loginState) {
                view!!.findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.GONE
                view!!.findViewById<ViewPager2>(R.id.all_message_content).visibility = View.VISIBLE
                mFragmentList.clear()
                mFragmentList.add(HomeOtherMessageFragment())
                view!!.findViewById<ViewPager2>(R.id.all_message_content).adapter = AppViewPagerAdapter(requireActivity(), mFragmentList)
            }else {
                view!!.findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.VISIBLE
                view!!.findViewById<ViewPager2>(R.id.all_message_content).visibility = View.GONE
            }
            LiveEventBus.get("switch_edition", Boolean::class.java).observe(this, Observer {
            })
            // This repeats the start-up branch on every login or logout. Each logged-in event
            // builds a fresh page fragment and adapter, replacing the old ones.
            LiveEventBus.get("login_logout", Boolean::class.java).observe(this, Observer {
                if (loginState) {
                    view!!.findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.GONE
                    view!!.findViewById<ViewPager2>(R.id.all_message_content).visibility = View.VISIBLE
                    mFragmentList.clear()
                    mFragmentList.add(HomeOtherMessageFragment())
                    view!!.findViewById<ViewPager2>(R.id.all_message_content).adapter = AppViewPagerAdapter(
                        requireActivity(),
                        mFragmentList
                    )
                }else {
                    view!!.findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.VISIBLE
                    view!!.findViewById<ViewPager2>(R.id.all_message_content).visibility = View.GONE
                }
            })
        } else if (appType == 2) {
            view!!.findViewById<LinearLayout>(R.id.llNoLogin).visibility = View.GONE
            view!!.findViewById<ViewPager2>(R.id.all_message_content).visibility = View.VISIBLE
            mFragmentList.clear()
            mFragmentList.add(HomeMessageFragment())
            view!!.findViewById<ViewPager2>(R.id.all_message_content).adapter = AppViewPagerAdapter(
                requireActivity(),
                mFragmentList
            )

        }
    }

    override fun initData() {

    }
}
