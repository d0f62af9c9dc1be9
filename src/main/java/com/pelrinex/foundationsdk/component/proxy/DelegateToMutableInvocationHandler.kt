package com.pelrinex.foundationsdk.component.proxy

import com.pelrinex.foundationsdk.component.exts.MutableValue
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Delegate interface methods to the object hold by the [mutable].
 */
internal class DelegateToMutableInvocationHandler(private val mutable: MutableValue) : InvocationHandler {

  override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
    // Methods in `Any (Kotlin)` or `Object (Java)` and their overriding should be performed in proxy object,
    // rather than real object, by using `ObjectMethodHandler`.
    // proxy: [P]roxy object
    // mutable.current: [R]eal object
    // P@hashCode(), P.equals(R) ...
    return if (method.declaringClass in listOf(Any::class.java, Object::class.java)) {
      ObjectMethodHandler.invoke(proxy, method, args)
    }
    // All other methods are performed in real object.
    else {
      // When current is null, the call is skipped and null is returned, which the proxy cannot
      // unbox for primitive return types.
      mutable.current?.let { method.invoke(it, *(args ?: arrayOf())) }
    }
  }

}
