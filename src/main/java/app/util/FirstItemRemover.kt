package app.util

import androidx.lifecycle.d0_2

// Removes and returns the last item of the list, or null when it is empty.
class FirstItemRemover(
    private val liveData: d0_2<MutableList<Any?>>,
) : () -> Any? {
    override fun invoke(): Any? {
        // Throws when d() returns null.
        val currentList = liveData.d()!!
        return if (currentList.isEmpty()) null else currentList.removeAt(currentList.lastIndex)
    }
}
