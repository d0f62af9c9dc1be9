package com.pelrinex.foundationsdk.component.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Proxy all invocation to each [targets], and return the first object returned by them.
 */
internal class ProxyAllInvocationHandler(private val targets: Array<out Any?>) : InvocationHandler {

  override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
    // Methods in `Any (Kotlin)` or `Object (Java)` and their overriding should be performed in proxy object,
    // rather than real objects, by using `ObjectMethodHandler`.
    // proxy: [P]roxy
    // targets: [T]arget: [1], [2], [3], ...
    // P@hashCode(), P.equals(T1) ...
    return if (method.declaringClass in listOf(Any::class.java, Any::class.java)) {
      ObjectMethodHandler.invoke(proxy, method, args)
    }
    // All other methods are performed in real objects.
    else {
      // Every target is invoked in order, null targets yield null, and only the first target's
      // result is returned; an empty array throws NoSuchElementException.
      targets.map { it?.let { method.invoke(it, *(args ?: arrayOf())) } }.first()
    }
  }

}
