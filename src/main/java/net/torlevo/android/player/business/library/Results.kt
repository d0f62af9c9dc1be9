/*
 * Unwraps a Result, rethrowing any failure after passing it through mapper.
 */
package net.torlevo.android.player.business.library

internal inline fun <T> Result<T>.getOrThrow(mapper: (Throwable) -> Throwable): T {
    return this.getOrElse {
        throw mapper.invoke(it)
    }
}
