@file:JvmName("PLVLiveDataExt")

package com.pelrinex.foundationsdk.component.livedata

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelrinex.foundationsdk.utils.PLVAppUtils

/**
 * Turn an object into [MutableLiveData] holding the [o]
 */
inline fun <T> mutableLiveData(o: T): MutableLiveData<T> = MutableLiveData<T>().apply { setOrPostValue(o) }

/**
 * 当view从window上移除时，移除observer
 *
 *  - 若 view 的 context 实现 [LifecycleOwner]，则使用该 [LifecycleOwner] 添加 [Observer]
 *  - 否则使用 [LiveData.observeForever] 添加 [Observer]
 *
 *  两种情况下都会在 view 脱离 window 时移除 [Observer]
 */
inline fun <T> LiveData<T>.observeUntilViewDetached(view: View, observer: Observer<T>) {
  // With a LifecycleOwner context, the observer is also removed when that owner is destroyed and
  // only receives values while the owner is at least STARTED.
  if (view.context is LifecycleOwner) {
    observe(view.context as LifecycleOwner, observer)
  } else {
    observeForever(observer)
  }

  // Removal happens only on a detach that occurs after this call, so if the view is already
  // detached, the observer stays until it is attached and detached again.
  view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
    override fun onViewDetachedFromWindow(v: View) {
      removeObserver(observer)
      // The listener unregisters itself, so it runs at most once and no longer holds the observer.
      view.removeOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {}
  })
}

/**
 * @see [observeUntilViewDetached]
 */
inline fun <T> LiveData<T>.observeForeverUntilViewDetached(view: View, observer: Observer<T>) {
  // Always observes forever, even with a LifecycleOwner context, so values arrive regardless of
  // lifecycle state until the view detaches.
  observeForever(observer)

  view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
    override fun onViewDetachedFromWindow(v: View) {
      removeObserver(observer)
      view.removeOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {}
  })
}

/**
 * Set the value to [MutableLiveData] immediately if this called on the main thread,
 * or post it to the main thread instead.
 *
 * In contrast with [MutableLiveData.setValue] and [MutableLiveData.postValue], this is a safe call.
 */
fun <T> MutableLiveData<T>.setOrPostValue(o: T) {
  // setValue is only allowed on the main thread; posted values arrive later, and several posts
  // before dispatch keep only the last.
  if (PLVAppUtils.isMainThread()) {
    value = o
  } else {
    postValue(o)
  }
}

inline fun <T> LiveData<T>.asMutable(): MutableLiveData<T> {
  // Throws ClassCastException when this LiveData is not a MutableLiveData.
  return this as MutableLiveData<T>
}
