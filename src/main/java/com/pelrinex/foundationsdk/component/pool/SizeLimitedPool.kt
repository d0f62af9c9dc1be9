/*
 * Wraps another pool; release returns false once it holds size instances, and a non-positive size
 * means unlimited.
 */
package com.pelrinex.foundationsdk.component.pool

internal class SizeLimitedPool<T : Any>(private val target: IPLVObjectPool<T>, private val size: Int) :
    IPLVObjectPool<T> by target {

  override fun release(instance: T) =
      (size <= 0 || size() < size) && target.release(instance)

}
