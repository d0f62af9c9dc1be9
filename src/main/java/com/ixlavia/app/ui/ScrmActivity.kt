/*
 * Hosts five tab fragments under a bottom navigation bar, and every fragment is built from the
 * same JSON string passed in through startActivity. initView creates the fragment list, shows tab
 * 0 on a fresh start and routes tab taps to setSelectedFragment. It also parses the JSON so that
 * only tabs whose position plus one matches some tabType stay visible. setSelectedFragment finds
 * fragments by the tags "fragment0" to "fragment4", hides the previous one and adds or shows the
 * new one. lastPosition records the shown tab, is saved and restored across recreation, and the
 * tagged fragments are removed before recreate.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CeLinkBean
import com.ixlavia.app.ui.fragment.ScrmHomeFragment
import com.ixlavia.app.ui.fragment.ScrmManageFragment
import com.ixlavia.app.ui.fragment.ScrmMeFragment
import com.ixlavia.app.ui.fragment.ScrmPerformanceFragment
import com.ixlavia.app.ui.fragment.ScrmProjectFragment
import com.ixlavia.base.BaseActivity
import com.google.gson.reflect.TypeToken
import androidx.fragment.app.Fragment
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.activity_scrm.*

class ScrmActivity : BaseActivity() {

    // Read lazily from the "Json" extra; null when the intent carries no extras or no such key.
    private val mJson by lazy { intent.extras?.getString("Json") }

    override fun setLayoutId(): Int = R.layout.activity_scrm

    companion object {

        /**
         * Puts json, which may be null, under the "Json" key that mJson reads back.
         */
        fun startActivity(context: Context, json: String?) {
            val intent = Intent(context, ScrmActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Json", json)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    // Both fields are looked up again by tag on every switch, so they only hold the result of the
    // latest call.
    private var hideFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private val fragments: ArrayList<Fragment> = arrayListOf()
    // Index of the tab now shown; setSelectedFragment compares against it and only updates it
    // after a successful commit.
    private var lastPosition: Int = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("LastPosition", lastPosition)
    }

    // lastPosition is set before re-selecting, so setSelectedFragment takes its same-position
    // branch and adds a fragment only if the FragmentManager has none restored under that tag.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("LastPosition", 0)
        setSelectedFragment(lastPosition)
        bottom_nav_view.menu.getItem(lastPosition).isChecked = true
    }

    override fun initView(savedInstanceState: Bundle?) {
        //初始化Fragment
        fragments.add(ScrmHomeFragment.newInstance(mJson))
        fragments.add(ScrmProjectFragment.newInstance(mJson))
        fragments.add(ScrmManageFragment.newInstance(mJson))
        fragments.add(ScrmPerformanceFragment.newInstance(mJson))
        fragments.add(ScrmMeFragment.newInstance(mJson))

        // On recreation onRestoreInstanceState selects the saved tab instead.
        if (savedInstanceState == null) {
            setSelectedFragment(0)
        }

        bottom_nav_view.itemIconTintList = null
        bottom_nav_view.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                //工作台
                R.id.tab_home -> setSelectedFragment(0)
                //项目
                R.id.tab_project -> setSelectedFragment(1)
                //管理
                R.id.tab_manage -> setSelectedFragment(2)
                //绩效
                R.id.tab_performance -> setSelectedFragment(3)
                //我的
                R.id.tab_me -> setSelectedFragment(4)
                else -> {
                }
            }
            // Returning true lets the tapped item show as selected.
            true
        }

        if (!mJson.isNullOrEmpty()) {
            // The TypeToken keeps the generic List<CeLinkBean> type for Gson at runtime.
            val typeToken: Type = object : TypeToken<List<CeLinkBean>>() {}.type
            val mList: List<CeLinkBean> = GsonUtils.fromJson(mJson, typeToken)
            // Example: a bean with tabType "3" makes item 2 visible and titled with its title. If
            // several beans match, the last title wins, and an empty list hides every tab.
            for (position in fragments.indices) {
                var flag = false
                for (bean in mList) {
                    if (bean.tabType == (position + 1).toString()) {
                        flag = true
                        bottom_nav_view.menu.getItem(position).title = bean.title
                    }
                }
                if (flag)
                    bottom_nav_view.menu.getItem(position).isVisible = true
                else
                    bottom_nav_view.menu.getItem(position).isVisible = false
            }
        }
    }

    /**
     * 重建前移除已添加的Fragment
     */
    override fun recreate() {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            (0 until 5).forEach {
                // These tags are the ones setSelectedFragment assigns.
                supportFragmentManager.findFragmentByTag("fragment$it")?.run {
                    transaction.remove(this)
                }
            }
            // commitAllowingStateLoss does not throw when the state has already been saved.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even if the removal failed.
        super.recreate()
    }

    private fun setSelectedFragment(position: Int) {
        try {
            bottom_nav_view.menu.getItem(position).isChecked = true
            val fragmentManager = supportFragmentManager
            //开启事务
            val transaction = fragmentManager.beginTransaction()
            //查找
            currentFragment = fragmentManager.findFragmentByTag("fragment$position")
            hideFragment = fragmentManager.findFragmentByTag("fragment$lastPosition")
            // Example: going from 0 to 2 hides fragment0, then adds fragments[2] as "fragment2"
            // the first time and only shows it on later visits.
            if (position != lastPosition) {
                //隐藏
                hideFragment?.let {
                    transaction.hide(it)
                }
                //显示并添加
                if (currentFragment == null) {
                    currentFragment = fragments[position]
                    transaction.add(R.id.fl_container, currentFragment!!, "fragment$position")
                } else transaction.show(currentFragment!!)
            }

            // Covers the first call, position 0 with lastPosition 0, when nothing has been added
            // yet.
            if (position == lastPosition && currentFragment == null) {
                currentFragment = fragments[position]
                transaction.add(R.id.fl_container, currentFragment!!, "fragment$position")
            }

            transaction.commit()
            // If any step above throws, lastPosition keeps its old value.
            lastPosition = position
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun initData() {

    }

}
