/*
 * Extension functions on Fragment and FragmentActivity add a group of fragments to one container
 * in a single transaction, then switch which one is visible. They use hide/show together with
 * setMaxLifecycle, so only the visible fragment can reach RESUMED and hidden ones are capped at
 * STARTED. The Fragment variants use childFragmentManager and the activity variants use
 * supportFragmentManager. Both delegate to the same two private transaction builders.
 * showHideFragment acts on whatever fragments the manager already holds, so loading comes first.
 */
package com.ixlavia.app.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * 加载根fragment
 */
fun Fragment.loadRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
    // A root is the single-fragment case with showPosition 0, so it is added, left visible and
    // allowed to resume.
    loadFragmentsTransaction(containerViewId, 0, childFragmentManager, rootFragment)
}

/**
 * 加载多个fragment，显示showPosition处的fragment，隐藏其他的fragment
 */
fun Fragment.loadFragments(@IdRes containerViewId: Int, showPosition: Int = 0, vararg fragments: Fragment) {
    val manager = childFragmentManager
    loadFragmentsTransaction(containerViewId, showPosition, manager, *fragments)
}

/**
 * 显示一个fragment，隐藏其他的fragment，且生命周期保持原有状态
 */
fun Fragment.showHideFragment(showFragment: Fragment) {
    val manager = childFragmentManager
    showHideFragmentTransaction(manager, showFragment)
}

/**
 * 加载根fragment
 */
fun FragmentActivity.loadRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId, 0, supportFragmentManager, rootFragment)
}

/**
 * 加载多个fragment，显示showPosition处的fragment，隐藏其他的fragment
 */
fun FragmentActivity.loadFragments(@IdRes containerViewId: Int, showPosition: Int = 0, vararg fragments: Fragment) {
    val manager = supportFragmentManager
    loadFragmentsTransaction(containerViewId, showPosition, manager, *fragments)
}

/**
 * 显示一个fragment，隐藏其他的fragment，且生命周期保持原有状态
 */
fun FragmentActivity.showHideFragment(showFragment: Fragment) {
    val manager = supportFragmentManager
    showHideFragmentTransaction(manager, showFragment)
}

/**
 * load多个fragment
 */
private fun loadFragmentsTransaction(
    @IdRes containerViewId: Int,
    showPosition: Int,
    manager: FragmentManager,
    vararg fragments: Fragment
) {
    // Passing zero fragments throws IllegalStateException before any transaction is begun.
    if (fragments.isNullOrEmpty()) {
        throw IllegalStateException("fragments must not empty")
    }
    val ft = manager.beginTransaction()
    for (i in fragments.indices) {
        val fragment = fragments[i]
        // Each fragment is tagged with its class name, so two instances of the same class share
        // one tag.
        ft.add(containerViewId, fragment, fragment.javaClass.name)
        // Example: with three fragments and showPosition 1, index 1 stays visible and may resume,
        // while 0 and 2 are hidden and held at STARTED; a showPosition outside 0 until size leaves
        // every fragment hidden.
        if (showPosition == i) {
            ft.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        } else {
            ft.hide(fragment)
            ft.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    // commit() runs asynchronously and throws if called after the host has saved its instance
    // state.
    ft.commit()
}

/**
 * 显示指定fragment，隐藏其他的fragment
 */
private fun showHideFragmentTransaction(manager: FragmentManager, showFragment: Fragment) {
    val ft = manager.beginTransaction()
    // show() reverses an earlier hide(), and raising the cap to RESUMED lets the fragment receive
    // onResume again.
    ft.show(showFragment)
    ft.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
    // manager.fragments holds every fragment added to this manager, not only those in one
    // container, so all of them except showFragment are hidden and capped.
    val fragments = manager.fragments
    fragments.forEach {
        if (it != showFragment) {
            ft.hide(it)
            ft.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
    }
    ft.commit()
}
