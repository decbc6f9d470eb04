/*
 * Callable that adds one fixed value to the live data's collection and returns the result of add.
 */
package app.util

import androidx.lifecycle.MutableLiveData

class CollectionAdder(
    private val collection: MutableLiveData<MutableCollection<Any?>>,
    private val value: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return collection.value!!.add(
            element = value,
        )
    }
}
