package status

/** The state a dialog is dismissed with. */
sealed class DialogStatus {
    object Active : DialogStatus()
}
