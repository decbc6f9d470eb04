/*
 * A no-argument function that, each time it is invoked, passes the stored dialog to the callback.
 */
package app.browser

class SplashDialogDismissAction(private val callback: (SplashDialogFragment) -> Unit,
                                private val dialog: SplashDialogFragment) :
        () -> Unit {

    override fun invoke() {
        callback(dialog)
    }
}
