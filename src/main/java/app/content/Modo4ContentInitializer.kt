package app.content

import api.sequencer.Footer
import api.sequencer.SiteConfigApiResponse
import api.sequencer.UserMenuApiResponse
import analytics.AnalyticsSettings
import kotlinx.coroutines.launch
import login.LoginTokenHandler
import session.SessionStore
import welbemex.kurogo.modal.ModalContentPresenter
import theme.ContentItemHolder
import usermenu.PresenterArgs

/** The content initializer of the content activity is the one [ContentInitializer]. */
typealias Modo4ContentInitializer = ContentInitializer

/** Presents the user menu in the presenter's scope, so a click handler need not wait for it. */
internal fun PresenterArgs.presentMenu(footer: Footer?, userMenu: UserMenuApiResponse) {
    coroutineScope.launch { usermenu.presentMenu(this@presentMenu, footer, userMenu) }
}

/** The site config's theme. */
internal val SiteConfigApiResponse.theme: ContentItemHolder get() = siteTheme

/** The colour of the links in the navigation bar, where the user menu icon sits. */
internal val ContentItemHolder.navigationGroupLinks: Int get() = data.navbarTextColor

/** The sign-in reply's credential steps: the biometric sign-in offer and its preferences. */
internal val ContentInitializer.credentialManager: LoginTokenHandler get() = loginTokenHandler

/** The modal presentation, which a sign-in reply loads again while it shows content. */
internal val ContentInitializer.modoContentRxPipe get() = modalContentPresenter as ModalContentPresenter

/** The site's state beside the hello: sign-in results and pages changed on the server. */
internal val ContentInitializer.siteRepository get() = apiSequencer.siteRepository

/** Where a tab's pages other than its root are queued, by tab index: the tabs' pipelines. */
internal val ContentInitializer.downloadQueue get() = primaryMulti

/** The analytics session the sign-in outcomes are logged with. */
internal val ContentInitializer.eventSink get() = SessionSink(sessionProvider)

/** Hands out the session current when a sign-in outcome is logged. */
internal class SessionSink(private val provider: () -> SessionStore) {
    fun current(): SessionStore = provider()
}

/** Whether the session may record usage events, as its settings say (null without settings). */
internal val SessionStore.isEnabled: Boolean? get() = (locationSettings as? AnalyticsSettings)?.isEnabled
