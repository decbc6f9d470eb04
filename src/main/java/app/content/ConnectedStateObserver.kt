package app.content

import androidx.lifecycle.Observer
import welbemex.kurogo.content.KurogoContentActivity

/**
 * Shows the offline snackbar while disconnected and dismisses it once connected again.
 */
class ConnectedStateObserver(private val snackbar: () -> SnackbarView) : Observer<Boolean> {

    constructor(snackbarView: SnackbarView) : this({ snackbarView })

    constructor(activity: KurogoContentActivity) : this({ activity.bottomSnackBar })

    override fun onChanged(value: Boolean) {
        if (value) snackbar().dismiss() else snackbar().show()
    }
}
