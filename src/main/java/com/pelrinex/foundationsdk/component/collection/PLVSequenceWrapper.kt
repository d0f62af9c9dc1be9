package com.pelrinex.foundationsdk.component.collection

/**
 * 链式调用工具集
 */

inline fun <T : Comparable<T>> PLVSequenceWrapper<T>.sorted(): PLVSequenceWrapper<T> {
    // Sorts a copy into a new wrapper; sortedWith is stable, so equal elements keep their order.
    return PLVSequenceWrapper.wrap(
        this.toMutableList().sortedWith<T>(object : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                return compareValues(o1, o2)
            }
        })
    )
}

/**
 * Null when empty; only a strictly smaller element replaces the current one, so [3, 1, 1] yields
 * the first 1.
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
 * Null when empty; on ties the first largest element is kept.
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
