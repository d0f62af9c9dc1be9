/*
 * A writable event: set assigns the inherited value directly, while post schedules that same
 * assignment on the main thread.
 */
package com.pelrinex.foundationsdk.component.event

import com.pelrinex.foundationsdk.utils.PLVAppUtils

/**
 * [PLVMutableEvent] 是可变的 [PLVEvent]
 *
 * 请通过 [mutableEvent] 函数来创建。
 *
 */
class PLVMutableEvent<T> : PLVEvent<T>(null) {

    fun set(value: T) {
        this.value = value
    }

    /**
     * 投递到主线程后更新值
     */
    fun post(value: T) {
        PLVAppUtils.postToMainThread {
            set(value)
        }
    }
    
}
