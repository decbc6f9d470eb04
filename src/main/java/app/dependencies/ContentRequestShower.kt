/*
 * Function wrapper that hands each content request to the given shower for display.
 */
package app.dependencies

import app.content.ContentRequest
import app.content.ContentShower

internal class ContentRequestShower(private val shower: ContentShower) :
    (ContentRequest) -> Unit {
    override fun invoke(p1: ContentRequest) {
        shower.show(p1)
    }
}
