package welbemex.kurogo.externallogin

import android.content.Context
import app.content.ContentRequest
import app.velriren.BiometricChallengeFunction
import app.zallerex.LoginUtils
import content.ContentHandler
import content.pipeline.IntakeResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import login.LoginParamsHandler

/**
 * A sign-in link (_kgologin_action=login) that does not ask for the in-app browser signs in in a
 * browser tab coloured like the toolbar; the page the site returns to afterwards is handled in
 * the content stack.
 */
class ExternalLoginRequestHandler(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val handlerProvider: () -> ContentHandler?,
    private val loginParamsHandler: LoginParamsHandler,
    private val presenter: ExternalLoginContentPresenter,
    private val biometricChallenge: BiometricChallengeFunction,
    private val toolbarColor: Flow<Int>
) : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean =
        LoginUtils.isLoginAction(request.renviTro) && !LoginUtils.isNativeBrowserInternal(request.renviTro)

    override fun handle(request: ContentRequest): IntakeResult {
        val url = request.renviTro.url() ?: return IntakeResult.NotHandled(request, "No URL")
        coroutineScope.launch {
            val response = presenter.present(url, toolbarColor.first())
            val returnUrl = response?.returnUrl
            if (response != null && response.isSuccessful && returnUrl != null) {
                ContentRequest.create(returnUrl)?.let { handlerProvider()?.handle(it) }
            }
        }
        return IntakeResult.Deferred
    }
}
