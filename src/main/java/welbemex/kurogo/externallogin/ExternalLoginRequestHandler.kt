package welbemex.kurogo.externallogin

import android.content.Context
import app.browser.BiometricOptInDialog
import app.config.AppConfig
import app.content.ContentRequest
import app.dependencies.EntryPointDependenciesImpl
import app.dependencies.LinkCallback
import app.urls.AppLinks
import app.velriren.BiometricChallengeFunction
import app.zallerex.LoginUtils
import content.ContentHandler
import content.pipeline.IntakeResult
import edu.kean.keanmobile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import login.LoginParamsHandler
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.linkhandlers.LinkCallbackHandler
import welbemex.kurogo.login.EncryptServiceV23

/**
 * A sign-in link (_kgologin_action=login) that does not ask for the in-app browser signs in in a
 * browser tab coloured like the toolbar. When a token is stored for its authority (the biometric
 * sign-in), the user confirms instead and the token's login API signs in; cancelled, the tab opens.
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
        val authority = request.renviTro.getQueryParam("_kgologin_authority")
        if (authority != null && AppConfig.getGlobalPrefs().contains(BiometricOptInDialog.authKey(authority))) {
            coroutineScope.launch {
                biometricChallenge(context.getString(R.string.app_name),
                    { _: Any? -> signInWithToken(request, authority) },
                    { _: Any? -> present(url) })
            }
        } else {
            present(url)
        }
        return IntakeResult.Deferred
    }

    private fun present(url: String) {
        // The sign-in reply's return page is loaded by the content initializer's reply steps.
        coroutineScope.launch { presenter.present(url, toolbarColor.first()) }
    }

    /** Asks the stored token's login API, with the page the sign-in started from, as a login callback does. */
    private fun signInWithToken(request: ContentRequest, authority: String) = coroutineScope.launch {
        val token = EncryptServiceV23.decryptToken(authority)
        val api = LinkCallbackHandler.loginReturnApi { if (it == "_kgologin_return_api") token else request.renviTro.getQueryParam(it) }
        val dependencies = AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance) as EntryPointDependenciesImpl
        api?.let { LinkCallback(dependencies)(it) }
    }
}
