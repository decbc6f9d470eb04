package welbemex.kurogo.linkhandlers

import app.content.ContentRequest
import app.auth.RequestParams
import app.zallerex.LoginUtils
import content.ContentHandler
import content.pipeline.IntakeResult
import content.stack.ContentStack
import welbemex.kurogo.application.KurogoApplication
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
        val page = inAppLogin(request)
        postInterceptHelper.post(page)
        val isLinkClick = page.referringContentRequest != null &&
            page.referringContentRequest in contentStack.stackContents.value
        return IntakeResult.AddToContentStack(page, isLinkClick)
    }

    /**
     * A sign-in page in the in-app context gets the way back into the app, as the legacy shell's
     * login screen gives it: the site then sends the sign-in reply to <package>://kgologin_return.
     */
    private fun inAppLogin(request: ContentRequest): ContentRequest {
        val renviTro = request.renviTro
        if (!LoginUtils.isLoginAction(renviTro) || !LoginUtils.isNativeBrowserInternal(renviTro)) return request
        LoginUtils.prepareLoginRedirect(KurogoApplication.instance.currentActivity, renviTro, null)
        return request.copy(requestParams = RequestParams(renviTro.url ?: return request))
    }
}
