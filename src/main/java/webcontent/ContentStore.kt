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

    /**
     * Follows the content stack's removals: only the pages of [urls] (the content stack's requests)
     * stay, so back shows the page the content stack goes back to.
     */
    fun follow(urls: List<Any?>) {
        val stack = contentStack.value.orEmpty()
        val kept = stack.filter { (it as? WebContentEntry)?.url in urls }
        if (kept.isNotEmpty() && kept.size != stack.size) contentStack.value = kept
    }
}
