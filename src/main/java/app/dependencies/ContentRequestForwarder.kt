/*
 * Passes each content request to whatever site loader the host returns at call time.
 */
package app.dependencies

import app.content.ContentRequest

internal class ContentRequestForwarder(private val host: EntryPointDependenciesImpl) : (ContentRequest) -> Unit {
    override fun invoke(p1: ContentRequest) {
        host.getSiteLoader().load(p1)
    }
}
