package app.messages

/**
 * A shown transient message (a snackbar) that can be taken down again.
 */
interface TransientMessage {
    fun dismiss()
}
