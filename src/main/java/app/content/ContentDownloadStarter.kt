/*
 * Shows an "updating" transient message on the main thread, then suspends until the context's
 * loader returns an activity. It then starts a file download of the URL for that activity.
 */
package app.content

import app.R
import app.zallerex.FileDownloadTask
import app.module.MultiTaskRunnable
import app.messages.TransientMessageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentDownloadStarter(private val context: ContentDownloadContext, private val url: String) {

    suspend operator fun invoke() {
        val loadingMessageJob = withContext(Dispatchers.Main) {
            context.snackbarHelper.show(
                TransientMessageHelper.Message(context.appContext.getString(R.string.common_updating), true)
            )
        }
        val activity = context.loader()
        FileDownloadTask(url, activity).let {
            // The handle returned by show is passed to the completion action together with the
            // context.
            it.completionAction = MultiTaskRunnable(context, loadingMessageJob, 3)
            it.execute()
        }
    }

}
