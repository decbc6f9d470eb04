/*
 * Reserved parent names map to fixed cut indexes, and any other name goes to the URL indexer. For
 * "current", [A, B] gives 1, replacing B, while [A] gives 1, which is past the end, so nothing is
 * removed.
 */
package content.stack

import app.content.ContentRequest

class SpecialParentIndexer(private val urlIndexer: UrlParentIndexer) :
    NavigationParentContentStackIndexer {
    override fun findInsertIndex(navigationParent: String, currentList: List<ContentRequest>) =
        when (navigationParent) {
            "current" -> if(currentList.size > 1) currentList.lastIndex else currentList.lastIndex + 1
            "none" -> 1
            "module" -> 2
            "site" -> 1
            else -> urlIndexer.findInsertIndex(navigationParent, currentList)
        }
}
