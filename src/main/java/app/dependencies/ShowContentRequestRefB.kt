package app.dependencies

import app.content.ContentRequest
import app.content.ContentShower

class ShowContentRequestRefB(private val receiver: ContentShower) {
    /**
     * Forwards each request straight to the shower without any filtering.
     */
    operator fun invoke(p0: ContentRequest) = receiver.show(p0)
}
