/*
 * Binds the splash layout; it holds no state of its own.
 */
package app.content.viewmodel

import app.binding.BindingComponent
import edu.kean.keanmobile.R

class SplashViewModel : BindingComponent(R.layout.splash_view_model)
