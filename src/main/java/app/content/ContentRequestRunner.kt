/*
 * Sends content requests over HTTP while a progress message is shown, then routes each response.
 * Bodies read as HTML or JSON go to the injected response handler. Otherwise the status code
 * decides: a Location header may stage a follow-up request, the error handler may be launched, or
 * the request may be pushed onto the pipeline's content stack while a ContentScopeJob starts. The
 * Boolean result tells the caller whether the route was handled here, and download requests skip
 * routing.
 */
package app.content

import android.view.ViewGroup
import app.auth.RequestParams as AuthRequestParams
import app.auth.HttpRequestRunner
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.WebContentViewModelCreator
import app.renvitro.RenviTroCreator
import content.pipeline.ContentPipelineContext
import content.stack.ContentStack
import edu.kean.keanmobile.R
import errors.ContentRequestErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import app.messages.TransientMessageHelper
import okhttp3.Response
import resources.ResourceProvider

class ContentRequestRunner(
    coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val httpRequestRunner: HttpRequestRunner,
    val transientMessageHelper: TransientMessageHelper,
    val webContentViewModelCreator: WebContentViewModelCreator,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    val responseHandler: (
        request: ContentRequest, response: Response
    ) -> Unit,
) {

    /**
     * Adding Dispatchers.Main keeps the caller's Job, so coroutines launched here run on the main
     * thread and are cancelled along with the caller's scope.
     */
    private val scope: CoroutineScope = coroutineScope + Dispatchers.Main


    /** Returns the http response or throws exception */
    suspend fun executeRequest(request: ContentRequest): Response {
        val requestParams = request.requestParams
        val progressMessage = transientMessageHelper.show(
            TransientMessageHelper.Message(
                resourceProvider.getString(R.string.common_updating),
                showProgress = true
            )
        )
        // The finally block dismisses the progress message on success, on a thrown error and on
        // cancellation, and the exception still reaches the caller.
        try {
            return httpRequestRunner.sendRequest(requestParams)
        } finally {
            progressMessage.dismiss()
        }
    }


    /**
     * Executes the request and routes the response by its content and status code.
     */
    suspend fun runContentRequest(
        request: ContentRequest,
        contentStore: ContentViewModel,
        pipeline: ContentPipelineContext,
        dispatchCoroutineScopeCreator: suspend (ContentRequest) -> CoroutineScope,
        shouldCreateScope: (pipeline: ContentPipelineContext) -> Boolean,
        navigationViewHolder: () -> ViewGroup?,
        onMessage: suspend (message: String) -> Unit,
    ): Boolean {
        val response: Response = executeRequest(request)
        val html = response.text()
        // Body-based routing takes precedence over the status code; this branch reports false even
        // after the handler has consumed the response.
        val isRouteHandled: Boolean = if (html != null && (html.isHtml() || html.isJson())) {
            responseHandler(request, response)
            false
        }
        else {
            val statusCode = response.code
            // Kept as a lambda so the job is launched only in the success and 4xx/5xx branch
            // below; passing this gives the job the runner itself.
            val scopeFactory: () -> Unit = {
                ContentScopeJob(
                    pipeline,
                    contentStore,
                    response,
                    this,
                    dispatchCoroutineScopeCreator,
                    request,
                    shouldCreateScope,
                    onMessage,
                    navigationViewHolder,
                )
                    .launchIn(scope)
            }

            if (statusCode == 600) {
                val locationHeader = response.headers.get("Location")
                // When the header is absent, nothing is staged, but the branch still returns true.
                if (locationHeader != null) {
                    // stage a navigation request
                    val contentRequest = ContentRequest(
                        RenviTroCreator.create(locationHeader),
                        AuthRequestParams(
                            locationHeader
                        )
                    )
                    pipeline.intake.handle(contentRequest)
                }
                true
            }
            else if (statusCode == 601) {
                // The error handler runs in its own coroutine, so this method returns without
                // waiting for it.
                scope.launch {
                    contentRequestErrorHandler.handle()
                }
                true
            }
            else if (statusCode == 603) {
                false
            }
            else {
                // isSuccessful covers 200..299, so a status such as 302 or 100 falls to the final
                // else and returns false, while 404 or 503 is pushed and gets a scope job.
                if (
                    response.isSuccessful ||
                    response.code in 400..499 ||
                    response.code in 500..599
                ) {
                    // Push content to stack if idle, failed or cancelled
                    val contentStack = pipeline.sessionState
                    val route: ContentStack.StackAction.PushOrReplace =
                        ContentStack.StackAction.PushOrReplace(request)
                    val scopeState = request.contentStackManipulation
                    if (scopeState is ContentScope.Idle ||
                        scopeState is ContentScope.Failed ||
                        scopeState is ContentScope.Cancelled
                    ) {
                        contentStack.applyAction(route)
                    }
                    // The job is launched even when the scope state skipped the push above, for
                    // example a request whose contentStackManipulation is in some other state.
                    scopeFactory()
                    true
                }
                else {
                    false
                }
            }
        }
        return isRouteHandled
    }

    /** Executes the request and hands the response to the response handler. */
    suspend fun runDownloadRequest(request: ContentRequest) {
        // No routing happens here: any response, whatever its status or body, goes straight to the
        // response handler.
        val response: Response = executeRequest(request)
        responseHandler(request, response)
    }
}
