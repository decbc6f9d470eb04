package common

import androidx.lifecycle.MutableLiveData

/**
 * Puts item on top of the stack; an unset stack starts empty.
 */
fun <T> MutableLiveData<List<T>>.push(item: T) {
    value = value.orEmpty() + item
}

/**
 * Drops the top item; popping an empty or unset stack leaves it empty.
 */
fun <T> MutableLiveData<List<T>>.pop() {
    value = value.orEmpty().dropLast(1)
}
