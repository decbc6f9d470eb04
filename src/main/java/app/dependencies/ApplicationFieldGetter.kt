/*
 * Exposes the application's firebaseApp as an untyped no-argument function, read on each call.
 */
package app.dependencies

import welbemex.kurogo.application.KurogoApplication

internal class ApplicationFieldGetter(private val application: KurogoApplication) : () -> Any? {
    override fun invoke() : Any? = application.firebaseApp
}
