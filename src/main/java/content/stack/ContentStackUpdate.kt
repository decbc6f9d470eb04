/*
 * Describes one stack change: its type, the now-current request, the removed requests and the
 * resulting stack. withRemoved copies it, replacing only the removed list.
 */
package content.stack

import app.content.ContentRequest

data class ContentStackUpdate(
    val type: Int,
    val currentContentRequest: ContentRequest,
    val removedContentRequests: Collection<ContentRequest>,
    val currentStack: List<ContentRequest>,
) {
    fun withRemoved(removes: Collection<ContentRequest>) =
        ContentStackUpdate(
            type,
            currentContentRequest,
            removes,
            currentStack
        )
}
