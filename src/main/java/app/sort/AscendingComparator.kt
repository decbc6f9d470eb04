/*
 * Orders comparables naturally; reversed() returns the descending singleton rather than wrapping
 * this one.
 */
package app.sort

object AscendingComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return DescendingComparator
    }
}
