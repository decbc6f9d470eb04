/*
 * Gives the index from which a stack is cut for a navigation parent.
 */
package content.stack

import app.content.ContentRequest

interface NavigationParentContentStackIndexer {
    fun findInsertIndex(navigationParent: String, currentList: List<ContentRequest>): Int
}
