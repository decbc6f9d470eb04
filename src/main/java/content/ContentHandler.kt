/*
 * Handlers say through canHandle whether they accept a request, then process it.
 */
package content

import app.content.ContentRequest
import content.pipeline.IntakeResult

interface ContentHandler {
    fun handle(request: ContentRequest): IntakeResult
    fun canHandle(request: ContentRequest): Boolean
}
