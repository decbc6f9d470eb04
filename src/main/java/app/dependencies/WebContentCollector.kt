/*
 * Hands a content request to the tab state's download runner, which is looked up again on each
 * call.
 */
package app.dependencies

import app.content.ContentRequest

internal class WebContentCollector(private val host: EntryPointDependenciesImpl) {
    suspend fun collect(value: ContentRequest) {
        val runner = host.getTabState()

        runner.runDownloadRequest(value)
    }
}
