/*
 * Hosts three bottom-navigation tabs in fl_container. Each tab's fragment is added the first time
 * it is selected, under the tag "fragment<index>", and afterwards is only hidden and shown.
 * setSelectedFragment is the single entry point. It finds the fragment to hide through
 * lastPosition, so lastPosition must always name the tab currently shown. lastPosition survives
 * recreation through the saved-state bundle, and recreate() removes the tagged fragments so the
 * next instance adds fresh ones.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixlavia.app.R
import com.ixlavia.app.ui.fragment.CompanyBookFragment
import com.ixlavia.app.ui.fragment.CompanyHomeFragment
import com.ixlavia.app.ui.fragment.CompanyMeFragment
import com.ixlavia.base.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class CompanyManagementActivity : BaseActivity() {

    // 记录上次显示的 Fragment 的 index
    private var lastPosition = 0

    private var mPosition = 0

    // Fragment 管理容器
    private val fragments = ArrayList<Fragment>()

    private var currentFragment: Fragment? = null
    private var hideFragment: Fragment? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_company_management
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("LastPosition", lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // initView skips the initial selection when state exists, so this call restores the
        // visible tab; fragments the manager restored are found by tag and not added again.
        lastPosition = savedInstanceState.getInt("LastPosition")
        setSelectedFragment(lastPosition)
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
            findViewById<BottomNavigationView>(R.id.bottom_nav_view).menu.getItem(lastPosition).itemId
    }

    override fun initView(savedInstanceState: Bundle?) {
        fragments.add(CompanyHomeFragment())
        fragments.add(CompanyBookFragment())
        fragments.add(CompanyMeFragment())
        if (savedInstanceState == null) {
            setSelectedFragment(0)
        }
        // Null turns off icon tinting, so the menu icons keep their own colors.
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.tab_home -> {
                    setSelectedFragment(0)
                }
                R.id.tab_book -> {
                    setSelectedFragment(1)
                }
                R.id.tab_me -> {
                    setSelectedFragment(2)
                }
            }
            // Returning true lets the navigation view mark the tapped item as selected.
            true
        }
    }

    override fun initData() {

    }

    override fun recreate() {
        // 清除掉保存的 fragment
        val transaction = supportFragmentManager.beginTransaction()
        // Three matches the number of tabs added in initView.
        for (i in 0 until 3) {
            supportFragmentManager.findFragmentByTag("fragment$i")?.let {
                transaction.remove(it)
            }
        }
        transaction.commitAllowingStateLoss()
        super.recreate()
    }

    private fun setSelectedFragment(position: Int) {
        // 底部跳转
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).menu.getItem(position).isChecked = true
        val f = supportFragmentManager.beginTransaction()
        currentFragment = supportFragmentManager.findFragmentByTag("fragment$position")
        hideFragment = supportFragmentManager.findFragmentByTag("fragment$lastPosition")
        // Example: going from tab 0 to tab 2 for the first time hides fragment0 and adds
        // fragments[2] as fragment2; going back to 0 hides fragment2 and shows fragment0.
        if (position != lastPosition) {
            hideFragment?.let {
                f.hide(hideFragment!!)
            }
            if (currentFragment == null) {
                currentFragment = fragments[position]
                f.add(R.id.fl_container, currentFragment!!, "fragment$position")
            } else {
                currentFragment?.let {
                    f.show(currentFragment!!)
                }
            }
        }
        // This covers the first call, where position and lastPosition are both 0 and nothing is
        // attached yet; reselecting an existing tab adds nothing and commits an empty transaction.
        if (position == lastPosition && currentFragment == null) {
            currentFragment = fragments[position]
            f.add(R.id.fl_container, currentFragment!!, "fragment$position")
        }
        f.commit()
        // Updated after the commit so the next call hides this tab.
        lastPosition = position
        mPosition = position
    }

}
