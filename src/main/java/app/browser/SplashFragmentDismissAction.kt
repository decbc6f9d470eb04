/*
 * Wraps a callback and a fragment as a no-argument function that calls callback(fragment).
 */
package app.browser

class SplashFragmentDismissAction(private val callback: (SplashFragment) -> Unit, private val fragment: SplashFragment) : () -> Unit
{
    override fun invoke() = callback(fragment)
}
