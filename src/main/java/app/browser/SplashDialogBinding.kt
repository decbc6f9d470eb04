/*
 * Binds the splash dialog layout and exposes a new SplashViewModel as splashState.
 */
package app.browser

import app.binding.BindingComponent
import edu.kean.keanmobile.R

class SplashDialogBinding: BindingComponent(R.layout.splash_dialog_fragment_view_model) {

    @JvmField val splashState = app.content.viewmodel.SplashViewModel()
}
