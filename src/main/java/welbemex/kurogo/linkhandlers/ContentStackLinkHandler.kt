package welbemex.kurogo.linkhandlers

import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import content.stack.ContentStack
import welbemex.kurogo.content.PostInterceptHelper

/**
 * Web pages load in the content stack: the request goes to the pipeline that feeds the stack, and
 * a request made from a page shown there counts as a link click.
 */
class ContentStackLinkHandler(
    private val contentStack: ContentStack,
    private val postInterceptHelper: PostInterceptHelper
) : ContentHandler {
    /** A login callback or logout redirect (one naming a login return API) is no page: LinkCallbackHandler asks its API. */
    override fun canHandle(request: ContentRequest): Boolean =
        request.renviTro.scheme()?.lowercase() in setOf("http", "https") &&
            request.renviTro.getQueryParam("_kgologin_return_api").isNullOrEmpty()

    override fun handle(request: ContentRequest): IntakeResult {
        postInterceptHelper.post(request)
        val isLinkClick = request.referringContentRequest != null &&
            request.referringContentRequest in contentStack.stackContents.value
        return IntakeResult.AddToContentStack(request, isLinkClick)
    }
}
