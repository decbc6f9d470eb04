package app.content

import app.messages.TransientMessage as SnackbarHandle

class SnackbarDismissTask(private val snackbar: SnackbarHandle) {

    /**
     * Dismisses only the snackbar handle captured at construction, not any newer one.
     */
    operator fun invoke() {
        snackbar.dismiss()
    }

}
