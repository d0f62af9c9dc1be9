/*
 * Unbounded first-in, first-out pool: acquire returns the oldest released instance, or null when
 * empty.
 */
package com.pelrinex.foundationsdk.component.pool

import java.util.ArrayDeque

class PLVObjectPool<T : Any> : IPLVObjectPool<T> {

  private val pool = ArrayDeque<T>()

  override fun size(): Int = pool.size

  override fun acquire(): T? = pool.poll()

  override fun release(instance: T): Boolean = pool.offer(instance)

}
