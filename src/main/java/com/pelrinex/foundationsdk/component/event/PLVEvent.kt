/*
 * Helpers around events: a factory that gives a new mutable event its starting value, a cast back
 * to the mutable type, and an observer registration that lasts until a view detaches.
 */
package com.pelrinex.foundationsdk.component.event

import android.view.View

import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

/**
 * 创建 [PLVMutableEvent]，主线程中直接设置初始值，否则投递到主线程设置
 */
@JvmOverloads
fun <T> mutableEvent(defaultValue: T? = null): PLVMutableEvent<T> {
    val event = PLVMutableEvent<T>()
    @Suppress("UNCHECKED_CAST")
    if (PLVAppUtils.isMainThread()) {
        // On the main thread the value is set at once, so the returned event already holds it.
        event.set(defaultValue as T)
    } else {
        // Off the main thread the value is set only after the posted task runs, so a read right
        // after return may not see it yet.
        event.post(defaultValue as T)
    }
    return event
}

/**
 * Throws ClassCastException for any event that is not a PLVMutableEvent.
 */
fun <T> PLVEvent<T>.asMutable(): PLVMutableEvent<T> = this as PLVMutableEvent<T>

/**
 * 观察数据变化，直到 [view] 从窗口分离时移除观察者
 */
fun <T> PLVEvent<T>.observeUntilViewDetached(view: View, observer: PLVSugarUtil.Consumer<T>) {
    observe(observer)
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {
            // The listener also removes itself, so neither the observer nor the listener stays
            // attached to the view.
            removeObserver(observer)
            view.removeOnAttachStateChangeListener(this)
        }

        override fun onViewAttachedToWindow(v: View?) {}
    })
}
