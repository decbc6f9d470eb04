package app.dialogs

import androidx.fragment.app.DialogFragment
import app.util.Status2

/** Idle closes the dialog, also once its activity has saved its state; Active leaves it shown. */
fun DialogFragment.setStatus(status: Status2) {
    if (status == Status2.Idle) {
        dismissAllowingStateLoss()
    }
}
