package cookies

import android.webkit.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

object CookieCleaner {
    /** Removes every cookie of the app (WebView and HTTP client share them) and waits until done. */
    suspend fun clearAll() = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            val manager = CookieManager.getInstance()
            manager.removeAllCookies {
                manager.flush()
                continuation.resume(Unit)
            }
        }
    }
}
