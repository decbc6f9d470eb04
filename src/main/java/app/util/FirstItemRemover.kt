package app.util

import androidx.lifecycle.MutableLiveData

// Removes and returns the last item of the list, or null when it is empty.
class FirstItemRemover(
    private val liveData: MutableLiveData<MutableList<Any?>>,
) : () -> Any? {
    override fun invoke(): Any? {
        // Throws when d() returns null.
        val currentList = liveData.value!!
        return if (currentList.isEmpty()) null else currentList.removeAt(currentList.lastIndex)
    }
}
