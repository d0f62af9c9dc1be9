/*
 * Wraps another pool so that acquire and release lock on this wrapper, while size() goes through
 * unlocked.
 */
package com.pelrinex.foundationsdk.component.pool

internal class SynchronizedPool<T : Any>(private val target: IPLVObjectPool<T>) : IPLVObjectPool<T> by target {

  @Synchronized override fun acquire(): T? = target.acquire()

  @Synchronized override fun release(instance: T) = target.release(instance)

}
