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
 * browser tab coloured like the toolbar.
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
        // The sign-in reply's return page is loaded by the content initializer's reply steps.
        coroutineScope.launch { presenter.present(url, toolbarColor.first()) }
        return IntakeResult.Deferred
    }
}
