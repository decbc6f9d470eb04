/*
 * Outcomes of ContentRequestIntake.handle. Only AddToContentStack makes the intake publish its
 * request, and NotHandled returns the request the handler refused.
 */
package content.pipeline

import app.content.ContentRequest

sealed class IntakeResult {
    data class AddToContentStack(val contentRequest: ContentRequest, val isLinkClick: Boolean): IntakeResult()
    object Dropped: IntakeResult()
    object Deferred: IntakeResult()
    data class NotHandled(val contentRequest: ContentRequest, val reason: String? = null): IntakeResult()
}
