package app.content.viewmodel

import androidx.lifecycle.LiveData
import app.binding.BindingComponent
import edu.kean.keanmobile.R
import webcontent.ContentStore

/** The content of one pipeline: its content stack, and as state the entry on top of it. */
class ContentViewModel : BindingComponent(R.layout.content_view_model) {
    val contentStore = ContentStore()

    val state: LiveData<Any?>
        get() = contentStore.currentContent
}
