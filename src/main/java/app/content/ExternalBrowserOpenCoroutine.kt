/*
 * Opens the url in whatever app handles ACTION_VIEW, started from the activity that the block
 * suspends to supply.
 */
package app.content

import android.content.Intent
import android.net.Uri

class ExternalBrowserOpenCoroutine(
    private val scope: ScopedCoroutineBlock,
    private val url: String
) {
     suspend operator fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        scope.block().startActivity(intent)
    }
}
