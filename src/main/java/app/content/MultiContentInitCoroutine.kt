package app.content

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

/**
 * Collects tab list changes, skipping updates that keep the same tabs and title.
 */
internal suspend fun ContentPipelineViewModel.initMultiContent() {
    // Updates that change neither tabs nor title are dropped. collectLatest cancels an updateTabs
    // still running when a new list arrives.
    tabListFlow
        .distinctUntilChangedBy { content ->
            content.tabs to content.title
        }
        .collectLatest { content ->
            updateTabs(content)
        }
}
