package welbemex.kurogo.errors

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.browser.SplashFragment2
import app.browser2.UrlNavigator
import app.content.ContentRequest
import app.errors.HelloErrorException
import base.BaseActivity
import edu.kean.keanmobile.R
import errors.ContentRequestErrorHandler
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.Logger
import resources.ResourceProvider
import welbemex.kurogo.activity.ErrorActivity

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
        if (throwable is HelloErrorException) {
            showHelloError(throwable)
        } else if (throwable is IOException) {
            showError(
                resourceProvider.getString(R.string.error_connection_not_established),
                resourceProvider.getString(R.string.error_connection_not_established_detail)
            )
        } else {
            showError(null, resourceProvider.getString(R.string.generic_error_description))
        }
    }

    /**
     * As the launcher's splash shows a hello error: code 114 opens the error page with the reply's
     * title and HTML message, any other code a dialog whose retry asks hello again.
     */
    private suspend fun showHelloError(e: HelloErrorException) {
        val error = e.error
        // An activity that only hands over (a tapped notification's) leaves the error to the one it starts.
        while (true) {
            val activity = activityProvider() as? BaseActivity ?: return
            val shown = withContext(Dispatchers.Main) {
                if (activity.isFinishing) return@withContext false
                // The legacy launcher's splash asks hello itself and shows that hello's error.
                if (activity.supportFragmentManager.findFragmentByTag(SplashFragment2.TAG) != null) return@withContext true
                if (error.code == 114) {
                    val errorIntent = Intent(activity, ErrorActivity::class.java)
                        .putExtra("LayoutResource", R.layout.activity_error)
                        .putExtra("error_title", error.title)
                        .putExtra("error_html", "<html><head><title>${error.title}</title></head><body>${error.detail}</body></html>")
                    UrlNavigator.startActivityMaybeForResult(activity, errorIntent, 0)
                } else {
                    AlertDialog.Builder(activity)
                        .setTitle(error.title.ifEmpty { resourceProvider.getString(R.string.error_connection_not_established) })
                        .setMessage(error.detail.ifEmpty { resourceProvider.getString(R.string.error_connection_not_established_detail) })
                        .setPositiveButton(R.string.common_retry) { _, _ -> e.retry() }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
                true
            }
            if (shown) return
            delay(100)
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
