/*
 * Caches a value that a subclass produces asynchronously through onLazyInit, and hands it to
 * callbacks, to peek, or to an RxJava Single.
 */
package com.pelrinex.foundationsdk.component.exts

import com.pelrinex.foundationsdk.utils.PLVSugarUtil

import io.reactivex.Single

abstract class AsyncLazy<T> {

    /**
     * The marker means "not yet produced", so a null result still counts as initialized.
     */
    @Volatile
    private var value: Any? = UNINITIALIZED_VALUE

    fun getAsync(consumer: PLVSugarUtil.Consumer<T>) {
        if (value == UNINITIALIZED_VALUE) {
            // Every call made before the first result arrives starts onLazyInit again, and each
            // completion overwrites the cached value.
            onLazyInit(PLVSugarUtil.Consumer<T> { value ->
                this.value = value
                consumer.accept(value)
            })
        } else {
            @Suppress("UNCHECKED_CAST")
            consumer.accept(value as T)
        }
    }

    fun peek(): T? {
        if (value == UNINITIALIZED_VALUE) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    fun asSingle(): Single<T> =
        Single.create<T> { consumer ->
            getAsync(PLVSugarUtil.Consumer<T> {
                // A cached null becomes an error, because a Single cannot emit null.
                if (it != null) {
                    consumer.onSuccess(it)
                } else {
                    consumer.onError(Throwable("Lazy value is null"))
                }
            })
        }

    fun isInitialized(): Boolean {
        return value != UNINITIALIZED_VALUE
    }

    abstract fun onLazyInit(initializer: PLVSugarUtil.Consumer<T>)

}
