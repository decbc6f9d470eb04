/*
 * Builds a RenviTroImpl from the parent string and the AppLinks values, then compares it by
 * equality with each entry's renviTro. The AppLinks values must be set first, or an exception is
 * thrown. The last match wins: a match at index 2 returns 3, which keeps the parent and drops
 * everything above it. An empty list gives 0.
 */
package content.stack

import app.content.ContentRequest
import app.renvitro.RenviTroImpl
import app.urls.AppLinks

class UrlParentIndexer : NavigationParentContentStackIndexer {
    override fun findInsertIndex(navigationParent: String, currentList: List<ContentRequest>): Int {
        if (AppLinks.appUrl == null || AppLinks.baseUrl == null) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        val navigation =
            RenviTroImpl(navigationParent, AppLinks.appUrl, AppLinks.baseUrl, AppLinks.applicationId)
        // Insert right after the matching parent, or fall back to the last index.
        val indexOfMatchingParent = currentList.indexOfLast { it.renviTro == navigation }
        return if (indexOfMatchingParent >= 0) indexOfMatchingParent + 1
        else if (currentList.isNotEmpty()) currentList.lastIndex
        else 0
    }
}
