/*
 * Identical to ShowContentRequestRefA: it forwards each request to ContentShower.show as a
 * function value.
 */
package app.dependencies

import app.content.ContentRequest
import app.content.ContentShower

class ShowContentRequestRefB(private val receiver: ContentShower) : (ContentRequest) -> Unit {
    override operator fun invoke(p0: ContentRequest) = receiver.show(p0)
}
