package welbemex.kurogo.errors

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.content.ContentRequest
import edu.kean.keanmobile.R
import errors.ContentRequestErrorHandler
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import resources.ResourceProvider

/**
 * Shows a failure to the user on the current activity: a connection failure as such, anything
 * else as the generic error.
 */
class ErrorHandler(
    private val resourceProvider: ResourceProvider,
    private val activityProvider: suspend () -> Activity?
) : ContentRequestErrorHandler {

    override suspend fun handleError(throwable: Throwable?, contentRequest: ContentRequest?) {
        Logger.log("content error for ${contentRequest?.renviTro?.url}: $throwable")
        if (throwable is IOException) {
            showError(
                resourceProvider.getString(R.string.error_connection_not_established),
                resourceProvider.getString(R.string.error_connection_not_established_detail)
            )
        } else {
            showError(null, resourceProvider.getString(R.string.generic_error_description))
        }
    }

    private suspend fun showError(title: String?, message: String) {
        val activity = activityProvider() ?: return
        withContext(Dispatchers.Main) {
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
