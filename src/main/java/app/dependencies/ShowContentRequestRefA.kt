/*
 * Exposes ContentShower.show as a (ContentRequest) -> Unit, forwarding each request unchanged.
 */
package app.dependencies

import app.content.ContentRequest
import app.content.ContentShower

class ShowContentRequestRefA(private val receiver: ContentShower) : (ContentRequest) -> Unit {
    override operator fun invoke(p0: ContentRequest) = receiver.show(p0)
}
