/*
 * Clears all cookies, then invokes the completion callback if one was given.
 */
package login

import cookies.CookieCleaner

class ClearCookiesOnSignOut(private val onComplete: (() -> Unit)?) {

    suspend fun run() {
        CookieCleaner.clearAll()
        onComplete?.invoke()
    }
}
