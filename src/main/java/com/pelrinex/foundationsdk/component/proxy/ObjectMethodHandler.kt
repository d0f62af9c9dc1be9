package com.pelrinex.foundationsdk.component.proxy

import java.lang.reflect.Method

/**
 * Do nothing but calling methods in [java.lang.Object].
 *
 * @see [java.lang.reflect.Proxy]
 */
internal object ObjectMethodHandler {

  /**
   * @param proxy The proxy instance that the method was invoked on
   * @param method The `Method` instance corresponding to the interface method invoked on the proxy instance.
   * @param args An array of objects containing the values of the arguments, null if the method takes no arguments.
   *
   */
  fun invoke(
      proxy: Any,
      method: Method,
      args: Array<out Any?>?,
  ): Any? =
      when (method.name) {
        "clone" -> clone(proxy)
        "equals" -> equals(proxy, args)
        "finalize" -> finalize(proxy)
        "hashCode" -> hashCode(proxy)
        "toString" -> toString(proxy)
        else -> throw NotImplementedError("proxy method $method not implemented")
      }

  /**
   * Proxy equality is identity; the equals signature always has exactly one argument.
   */
  private fun equals(proxy: Any, args: Array<out Any?>?): Boolean = proxy === args!![0]

  /**
   * Calling proxy.hashCode() would go back through the invocation handler and recurse, so the
   * identity hash is used.
   */
  private fun hashCode(proxy: Any): Int = System.identityHashCode(proxy)

  private fun clone(proxy: Any): Any = throw CloneNotSupportedException("proxy object can not be cloned")

  private fun toString(proxy: Any): String = "${proxy::class.java.name}@${Integer.toHexString(hashCode(proxy))}"

  private fun finalize(proxy: Any) {}

}
