/*
 * Wraps one indefinite Snackbar built at construction, so show, dismiss and the anchor all act on
 * the same instance; its text is the offline message as read at that time.
 */
package app.content

import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import edu.kean.keanmobile.R

/**
 * The offline snackbar of a screen: shows the view model's offline message with a refresh action.
 */
class SnackbarView(parent: ViewGroup, private val viewModel: ConnectivityMessageViewModel) {

    private val snackbar = Snackbar.make(parent, viewModel.offlineMessage, Snackbar.LENGTH_INDEFINITE)
        .setAction(R.string.refresh) { viewModel.refresh() }

    fun setAnchorView(anchorViewId: Int) {
        snackbar.setAnchorView(anchorViewId)
    }

    fun show() {
        // Skipped while the snackbar is already shown or queued, so repeated calls do not show it
        // again.
        if (!snackbar.isShownOrQueued) snackbar.show()
    }

    fun dismiss() {
        snackbar.dismiss()
    }

    companion object {
        val factory get() = this

        fun create(parent: ViewGroup, viewModel: ConnectivityMessageViewModel) = SnackbarView(parent, viewModel)
    }
}
