/*
 * ViewModel holding a loading state and a scroll offset, both starting at zero.
 */
package app.browser

import androidx.lifecycle.ViewModel

class SplashDialogViewModel : ViewModel() {

    var loadingState = 0

    @JvmField var scrollY = 0
}
