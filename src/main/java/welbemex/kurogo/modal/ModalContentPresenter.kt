package welbemex.kurogo.modal

import android.app.Activity
import android.content.Intent
import app.content.ContentRequest
import app.content.ContentRequestRunner
import app.content.ContentShower
import content.pipeline.ContentRequestPipelineCreator
import errors.ContentRequestErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import presenter.ContentPresenter

/**
 * Shows content requests within the current screen: the screen shown gets the request's URL as a
 * new intent, as a link opened in it does. Once a request is shown, isShowing
 * stays true, and later requests and refreshes go to the same presentation. The site theme,
 * pipeline creator and request runner are taken for the graph's wiring; this presentation loads
 * the URL itself.
 */
class ModalContentPresenter(
    private val scope: CoroutineScope,
    siteTheme: Flow<*>,
    private val errorHandler: ContentRequestErrorHandler,
    private val activityProvider: suspend () -> Activity?,
    pipelineCreator: ContentRequestPipelineCreator,
    contentRequestRunner: ContentRequestRunner
) : ContentShower, ContentPresenter {

    @Volatile
    private var shown: ContentRequest? = null

    fun isShowing(): Boolean = shown != null

    override fun show(request: ContentRequest) {
        shown = request
        scope.launch(Dispatchers.Main) {
            val activity = activityProvider() ?: return@launch
            try {
                activity.startActivity(
                    Intent(activity, activity.javaClass)
                        .putExtra("url", request.renviTro.url)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
            } catch (e: RuntimeException) {
                errorHandler.handleError(e, request)
            }
        }
    }

    /** While it shows content, a sign-in reply answers it by loading that content again. */
    fun isTakingNewContent(): Boolean = isShowing()

    fun respond() = refresh()

    /** Loads the shown request again. */
    override fun refresh() {
        shown?.let { show(it) }
    }
}
