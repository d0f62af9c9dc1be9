/*
 * Hosts five tab fragments under a bottom navigation bar and switches between them inside
 * fl_container. Each fragment is tagged "fragment" plus its index. Every tab change goes through
 * setSelectedFragment, whether it comes from the nav menu, from an "ce_index" event bus string, or
 * from restored state. setSelectedFragment keeps lastPosition as the index of the visible tab. The
 * optional "Json" string passed by startActivity is handed to every fragment's newInstance, and
 * recreate strips the tagged fragments before the activity is rebuilt.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.fragment.CeEnterpriseFragment
import com.ixlavia.app.ui.fragment.CeExamFragment
import com.ixlavia.app.ui.fragment.CeHomeFragment
import com.ixlavia.app.ui.fragment.CeLearnFragment
import com.ixlavia.app.ui.fragment.CeMeFragment
import com.ixlavia.base.BaseActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_ce_college.*

class CeCollegeActivity : BaseActivity() {
    /**
     * 保存Fragment的位置，如：0,1,2,3
     */
    private var lastPosition = 0
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    // Lazy, so the extras are first read in initView; null when the activity was started without
    // extras or without a "Json" key.
    private val mJson by lazy {
        this.intent?.extras?.getString("Json")
    }
    private var currentFragment: Fragment? = null
    private var hideFragment: Fragment? = null
    // List order matches the menu item order and the tag suffix. Entries are only used when no
    // fragment with that tag is already in the fragment manager, so restored fragments win over
    // these new instances.
    private val fragments = ArrayList<Fragment>()
    private var mPosition = 0   //当前页面
    // Time of the last back press that only showed the hint. It starts at 0, so the first press is
    // always far more than 2000 ms later and shows the hint.
    private var previousTimeMillis: Long = 0


    companion object {
        /**
         * The context only builds the Intent; the launch itself goes through ActivityUtils. A null
         * json is stored as is and reaches the fragments as null.
         */
        fun startActivity(context: Context, json: String?) {
            val intent = Intent(context, CeCollegeActivity::class.java)
            val mBundle = Bundle()
            mBundle.putString("Json", json)
            intent.putExtras(mBundle)
            ActivityUtils.startActivity(intent)
        }
    }

    // The saved index is read back in onRestoreInstanceState.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存当前模块选择的位置角标
        outState.putInt("LastPosition", lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate has rebuilt the fragments under their saved "fragmentN" tags.
        // The saved "LastPosition" is read back, so the tab shown before is reselected.
        lastPosition = savedInstanceState.getInt("LastPosition", lastPosition)
        setSelectedFragment(lastPosition)
        bottom_nav_view.selectedItemId = bottom_nav_view.menu.getItem(lastPosition).itemId
    }

    override fun initView(savedInstanceState: Bundle?) {
        fragments.add(CeHomeFragment.newInstance(mJson))
        fragments.add(CeLearnFragment.newInstance(mJson))
        fragments.add(CeExamFragment.newInstance(mJson))
        fragments.add(CeEnterpriseFragment.newInstance(mJson))
        fragments.add(CeMeFragment.newInstance(mJson))
        // On a fresh start tab 0 is added here. On restore this is skipped, so
        // onRestoreInstanceState can pick the saved tab instead.
        if (savedInstanceState == null) {
            setSelectedFragment(0)
        }
        // A null tint list lets the menu icons keep their own drawable colours.
        bottom_nav_view.itemIconTintList = null
        //如果之前没有添加过fragment，则添加，否则隐藏其他fragment，显示需要显示的fragment
        bottom_nav_view.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.tab_home -> setSelectedFragment(0)
                R.id.tab_learn -> setSelectedFragment(1)
                R.id.tab_exam -> setSelectedFragment(2)
                R.id.tab_enterprise -> setSelectedFragment(3)
                R.id.tab_me -> setSelectedFragment(4)
                else -> {}
            }
            // Returning true for every item, including unknown ids, lets the bar mark the tapped
            // item as selected.
            true
        }
        /**
         * 跳转到某个tab
         */
        LiveEventBus.get("ce_index", String::class.java)
            .observe(this) { page ->
                when (page) {
                    "0" -> {
                        // Strings "0" to "4" map to tab indices, and any other value is ignored.
                        // The observer is bound to this activity's lifecycle.
                        setSelectedFragment(0)
                    }
                    "1" -> {
                        setSelectedFragment(1)
                    }
                    "2" -> {
                        setSelectedFragment(2)
                    }
                    "3" -> {
                        setSelectedFragment(3)
                    }
                    "4" -> {
                        setSelectedFragment(4)
                    }
                    else -> {}
                }
            }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_ce_college
    }

    override fun recreate() {
        // 移除所有的fragment
        val ft = supportFragmentManager.beginTransaction()
        // Tags fragment0 to fragment4 cover all five tabs. Fragments added under other tags are
        // left in place.
        for (i in 0..4) {
            val fragment = supportFragmentManager.findFragmentByTag("fragment" + i)
            if (fragment != null) {
                ft.remove(fragment)
            }
        }
        // 解决执行onSaveInstanceState时异常：
        // java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
        // 在onSaveInstanceState后，仍希望Activity做不影响状态的改变，
        // 这里仍旧可以尝试commitAllowingStateLoss（）
        ft.commitAllowingStateLoss()
        super.recreate()
    }

    // Hides the fragment tagged with lastPosition, then shows the fragment for position, or adds
    // it from the list the first time. For example, if tab 0 is visible and tab 2 is chosen for
    // the first time, fragment0 is hidden and fragments[2] is added as "fragment2". Choosing 0
    // later hides fragment2 and shows the existing fragment0. At startup, position 0 equals
    // lastPosition 0 and nothing is tagged yet, so the same-position branch adds tab 0. Choosing
    // the tab already shown changes nothing.
    private fun setSelectedFragment(position: Int) {
        // Checking the menu item directly highlights the tab even when the switch comes from the
        // event bus or from a restore.
        bottom_nav_view.menu.getItem(position).isChecked = true
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        this.currentFragment = supportFragmentManager.findFragmentByTag("fragment" + position)
        this.hideFragment = supportFragmentManager.findFragmentByTag("fragment" + lastPosition)
        if (position != lastPosition) {
            if (hideFragment != null) {
                ft.hide(hideFragment!!)
            }
            if (currentFragment == null) {
                currentFragment = fragments[position]
                if (currentFragment != null) {
                    ft.add(R.id.fl_container, currentFragment!!, "fragment" + position)
                }
            } else {
                if (currentFragment != null) {
                    ft.show(currentFragment!!)
                }
            }
        }
        //当点击的是和当前一样且还未添加时
        if (position == lastPosition && currentFragment == null) {
            currentFragment = fragments[position]
            if (currentFragment != null) {
                ft.add(R.id.fl_container, currentFragment!!, "fragment" + position)
            }
        }
        ft.commit()
        // Updated right after the commit call, so the next switch hides this tab.
        lastPosition = position
        mPosition = position
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Double-press to exit applies only when the manifest APP value is 3. A second key press
        // within 2000 ms passes through, and any earlier press only shows the hint. Only the back
        // key is handled here; other keys go straight to the default handling.
        return if (appType == 3 && keyCode == KeyEvent.KEYCODE_BACK) {//双击返回退出
            val currentTimeMillis = System.currentTimeMillis()
            if ((currentTimeMillis - previousTimeMillis) < 2000) return super.onKeyDown(keyCode, event)
            showToast("再按一次退出")
            // A press at 10000 ms records 10000; a second press at 11500 differs by 1500, which is
            // under 2000, so it falls through to default handling.
            previousTimeMillis = currentTimeMillis
            true
        } else { //返回正常按键
            super.onKeyDown(keyCode, event)
        }
    }
}
