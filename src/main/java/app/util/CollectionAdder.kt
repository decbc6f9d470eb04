package app.util

import androidx.lifecycle.d0_2

class CollectionAdder(
    private val collection: d0_2<MutableCollection<Any?>>,
    private val value: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Throws when d() returns null. Returns add's Boolean result.
        return collection.d()!!.add(
            element = value,
        )
    }
}
