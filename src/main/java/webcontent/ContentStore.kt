package webcontent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/** The stack of content shown in a pipeline; the top entry is the current content. */
class ContentStore {
    val contentStack = MutableLiveData<List<Any>>(emptyList())

    /** Always reads the top of the stack, and notifies observers when the stack changes. */
    val currentContent: LiveData<Any?> = object : MediatorLiveData<Any?>() {
        init {
            addSource(contentStack) { value = it.lastOrNull() }
        }

        override fun getValue(): Any? = contentStack.value?.lastOrNull()
    }
}
