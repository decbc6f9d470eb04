package app.content

import android.content.Context
import app.messages.TransientMessageHelper
import base.BaseActivity as e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContentDownloadContext(
    context: Context,
    val coroutineScope: CoroutineScope,
    val snackbarHelper: TransientMessageHelper,
    val loader: suspend () -> e_2
) {

    /**
     * Application context is kept so a passed activity context isn't retained here.
     */
    val appContext: Context = context.applicationContext

    /**
     * Starts the download of the request URL in coroutineScope; false when the request has no URL.
     */
    fun startDownload(contentRequest: ContentRequest): Boolean {
        val url = contentRequest.renviTro.url ?: return false
        coroutineScope.launch { ContentDownloadStarter(this@ContentDownloadContext, url).invoke() }
        return true
    }

}
