/*
 * Builds lazy, synchronous pipelines over a source that pushes items into a sink. Each operator
 * returns a new wrapper whose consume calls the upstream consume with a sink that transforms,
 * filters or counts items before passing them on. Nothing runs until a terminal call such as
 * forEach, toMutableList or toObservable, and every terminal call replays the whole chain from the
 * source. sortedBy, distinct and distinctBy instead collect eagerly when they are called and wrap
 * the result. consume has no way to stop early, so every upstream element is always visited.
 */
package com.pelrinex.foundationsdk.component.collection

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import io.reactivex.Observable

/**
 * 冷序列包装工具：对 Iterable 提供与 RxJava 类似但为同步执行的操作，不依赖多线程。
 */
abstract class PLVSequenceWrapper<T> {

    // 核心消费逻辑，由实现类定义迭代来源
    protected abstract fun consume(sink: (T) -> Unit)

    companion object {
        /** 创建对普通 Iterable 的包装 */
        @JvmStatic
        fun <T> wrap(iterable: Iterable<T>): PLVSequenceWrapper<T> =
            object : PLVSequenceWrapper<T>() {
                override fun consume(sink: (T) -> Unit) {
                    iterable.forEach(sink)
                }
            }

        @JvmStatic
        fun <T> wrap(array: Array<T>): PLVSequenceWrapper<T> =
            wrap(array.toList())

        @JvmStatic
        fun <T> just(vararg elements: T): PLVSequenceWrapper<T> =
            wrap(elements.toList())

        // Emits 0 until n and ignores T; for example n=3 emits 0, 1, 2, and n<=0 emits nothing.
        @JvmStatic
        fun <T> repeat(n: Int): PLVSequenceWrapper<Int> =
            object : PLVSequenceWrapper<Int>() {
                override fun consume(sink: (Int) -> Unit) {
                    for (i in 0 until n) sink(i)
                }
            }
    }

    fun <R> map(mapper: (T) -> R): PLVSequenceWrapper<R> =
        object : PLVSequenceWrapper<R>() {
            override fun consume(sink: (R) -> Unit) {
                this@PLVSequenceWrapper.consume { sink(mapper(it)) }
            }
        }

    fun <R> flatMap(mapper: (T) -> PLVSequenceWrapper<R>): PLVSequenceWrapper<R> =
        object : PLVSequenceWrapper<R>() {
            override fun consume(sink: (R) -> Unit) {
                // Each inner wrapper is drained completely before the next outer element, so the
                // output keeps the outer order.
                this@PLVSequenceWrapper.consume { t ->
                    mapper(t).consume(sink)
                }
            }
        }

    fun filter(predicate: (T) -> Boolean): PLVSequenceWrapper<T> =
        object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequenceWrapper.consume { if (predicate(it)) sink(it) }
            }
        }

    /**
     * The element type stays T and is not narrowed to non-null.
     */
    fun filterNotNull(): PLVSequenceWrapper<T> = filter { it != null }

    fun take(n: Int): PLVSequenceWrapper<T> =
        object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                // The counter is local to each consume call, so every replay starts again. take(2)
                // over a,b,c sends a and b, then skips c, which is still pulled from upstream.
                var count = 0
                this@PLVSequenceWrapper.consume { if (count++ < n) sink(it) }
            }
        }

    fun drop(n: Int): PLVSequenceWrapper<T> =
        object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                // drop(1) over a,b,c skips a (0 >= 1 is false), then passes b and c.
                var skipped = 0
                this@PLVSequenceWrapper.consume {
                    if (skipped++ >= n) sink(it)
                }
            }
        }

    fun <R : Comparable<R>> sortedBy(selector: (T) -> R): PLVSequenceWrapper<T> =
        wrap(this.toMutableList().sortedBy(selector))

    fun distinct(): PLVSequenceWrapper<T> =
        wrap(this.toMutableSet())

    fun <K> distinctBy(selector: (T) -> K): PLVSequenceWrapper<T> =
        wrap(this.toMutableList().distinctBy(selector))

    fun onEach(consumer: (T) -> Unit): PLVSequenceWrapper<T> =
        object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequenceWrapper.consume {
                    consumer(it)
                    sink(it)
                }
            }
        }

    fun onEach(consumer: PLVSugarUtil.Consumer<T>): PLVSequenceWrapper<T> =
        onEach { t: T -> consumer.accept(t) }

    fun toMutableList(): List<T> {
        val list = mutableListOf<T>()
        consume { list.add(it) }
        return list
    }

    fun toMutableSet(): Set<T> {
        val set = mutableSetOf<T>()
        consume { set.add(it) }
        return set
    }

    fun toObservable(): Observable<T> {
        // The chain runs again for each subscriber. A null element fails the !! check, and
        // RxJava's create sends that error to onError.
        return Observable.create<T> { emitter ->
            consume { t -> emitter.onNext(t!!) }
            emitter.onComplete()
        }
    }

    fun forEach(consumer: (T) -> Unit) {
        consume(consumer)
    }

    fun forEach(consumer: PLVSugarUtil.Consumer<T>) {
        consume { consumer.accept(it) }
    }

    /**
     * minBy, maxBy, any, none and all first collect every element, so they never short-circuit
     * upstream.
     */
    fun <R : Comparable<R>> minBy(selector: (T) -> R): T? = toMutableList().minBy(selector)

    fun <R : Comparable<R>> maxBy(selector: (T) -> R): T? = toMutableList().maxBy(selector)

    fun any(predicate: (T) -> Boolean): Boolean = toMutableList().any(predicate)

    fun none(predicate: (T) -> Boolean): Boolean = toMutableList().none(predicate)

    fun all(predicate: (T) -> Boolean): Boolean = toMutableList().all(predicate)
}

/**
 * 链式调用工具集
 */

inline fun <T : Comparable<T>> PLVSequenceWrapper<T>.sorted(): PLVSequenceWrapper<T> {
    return PLVSequenceWrapper.wrap(
        this.toMutableList().sortedWith<T>(object : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                // compareValues gives natural ascending order.
                return compareValues(o1, o2)
            }
        })
    )
}

/**
 * Returns null when empty and a single element as is. Only a strictly smaller element replaces the
 * current one, so for 3,1,2 the result goes 3 → 1 and stays 1, and among equal values the first
 * one is kept.
 */
inline fun <T : Comparable<T>> PLVSequenceWrapper<T>.min(): T? {
    val iterator = this.toMutableList().iterator()
    if (!iterator.hasNext())
        return null
    var min = iterator.next()
    if (!iterator.hasNext())
        return min
    do {
        val e = iterator.next()
        val minValue = min
        if (minValue > e) min = e
    } while (iterator.hasNext())
    return min
}

/**
 * Mirrors min: null when empty, and only a strictly larger element replaces the current one, so
 * the first of equal maxima is kept.
 */
inline fun <T : Comparable<T>> PLVSequenceWrapper<T>.max(): T? {
    val iterator = this.toMutableList().iterator()
    if (!iterator.hasNext())
        return null
    var max = iterator.next()
    if (!iterator.hasNext())
        return max
    do {
        val e = iterator.next()
        val maxValue = max
        if (maxValue < e) max = e
    } while (iterator.hasNext())
    return max
}
