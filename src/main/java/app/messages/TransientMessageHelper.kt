/*
 * Finds the current activity through the suspend provider, then builds and shows the snackbar on
 * the main thread. It returns a handle whose dismiss takes that snackbar down.
 */
package app.messages

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows short messages as snackbars on the current activity, above the view [anchorViewId] when
 * the activity has it.
 */
open class TransientMessageHelper(
    private val activityProvider: suspend () -> Activity?,
    private val anchorViewId: Int
) {
    enum class Icon { DEFAULT }

    class Action(val title: String, val onClick: () -> Unit)

    /** A progress message or one with an action stays until dismissed. */
    data class Message(
        val text: String,
        val showProgress: Boolean = false,
        val icon: Icon? = null,
        val action: Action? = null
    )

    suspend fun show(message: Message): TransientMessage {
        val activity = activityProvider()
        /**
         * With no activity or no content view, nothing is shown and the handle's dismiss does
         * nothing, so callers can always call dismiss.
         */
        val root = activity?.findViewById<View>(android.R.id.content)
            ?: return object : TransientMessage {
                override fun dismiss() {}
            }
        /**
         * Snackbar views are built and shown on the main thread here; the provider call above runs
         * in the caller's context.
         */
        return withContext(Dispatchers.Main) {
            val indefinite = message.showProgress || message.action != null
            val snackbar = Snackbar.make(root, message.text, if (indefinite) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG)
            // The anchor is set only when the activity has that view, so a layout without it still
            // gets a snackbar in its default place.
            if (activity.findViewById<View>(anchorViewId) != null) snackbar.setAnchorView(anchorViewId)
            message.action?.let { action -> snackbar.setAction(action.title) { action.onClick() } }
            snackbar.show()
            object : TransientMessage {
                override fun dismiss() = snackbar.dismiss()
            }
        }
    }
}
