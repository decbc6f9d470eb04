package app.content.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.binding.BindingComponent
import theme.ContentItemHolder
import edu.kean.keanmobile.R
import kotlinx.coroutines.flow.Flow

class TabbedContentViewModel(
    siteTheme: Flow<ContentItemHolder?>,
) : BindingComponent(R.layout.tabbed_content_view_model) {

    @JvmField val siteTheme = siteTheme.asLiveData()

    val tabs = MutableLiveData<List<BindingComponent>>(emptyList())
    /**
     * Starts at index 0 so the first tab shows once tabs arrive.
     */
    val selectedTab = MutableLiveData(0)

    /**
     * Loading progress of the shown content, as published by Multi2InitPublisher.
     */
    val progress = MutableLiveData<Int>()

    @JvmField val tabState = MediatorLiveData<BindingComponent?>().apply {
        // the shown tab follows both the tab list and the selection
        addSource(tabs) {
            // An unset selection falls back to the first tab; an out-of-range index yields null
            // instead of throwing.
            value = it.getOrNull(selectedTab.value ?: 0)
        }
        addSource(selectedTab) {
            value = tabs.value?.getOrNull(it)
        }

    }
}
