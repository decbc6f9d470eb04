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
     * Follows the content stack's removals: matched top down with [urls] (the content stack's
     * requests), each request keeps the topmost view of its URL below the one kept for the request
     * above it, and the views of removed requests go, so back shows the page the content stack goes
     * back to even when a URL is on it twice.
     */
    fun follow(urls: List<Any?>) {
        val stack = contentStack.value.orEmpty()
        var below = stack.size
        val kept = urls.asReversed().mapNotNull { url ->
            stack.subList(0, below).indexOfLast { (it as? WebContentEntry)?.url == url }.takeIf { it >= 0 }?.also { below = it }
        }.asReversed().map { stack[it] }
        if (kept.isNotEmpty() && kept.size != stack.size) contentStack.value = kept
    }
}
