package app.content

import android.content.Context
import app.snackbar.TransientMessageHelper
import c.e_2
import kotlinx.coroutines.CoroutineScope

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

}
