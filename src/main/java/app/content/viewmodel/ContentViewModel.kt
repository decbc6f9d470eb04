package app.content.viewmodel

import androidx.lifecycle.LiveData
import edu.kean.keanmobile.R
import viewmodel.ComponentViewModel
import webcontent.ContentStore

/** The content of one pipeline: its content stack, and as state (the component shown) the entry on top of it. */
class ContentViewModel private constructor(val contentStore: ContentStore) :
    ComponentViewModel(R.layout.content_view_model, contentStore.currentContent) {

    constructor() : this(ContentStore())

    val state: LiveData<Any?>
        get() = contentStore.currentContent
}
