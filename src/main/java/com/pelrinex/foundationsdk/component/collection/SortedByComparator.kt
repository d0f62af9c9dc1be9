/*
 * Orders items by the key their selector returns, using compareValues, which puts null keys first.
 */
package com.pelrinex.foundationsdk.component.collection

class SortedByComparator<T>(
        private val selector: (T) -> Comparable<*>?
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues(selector(o1), selector(o2))
    }

}
