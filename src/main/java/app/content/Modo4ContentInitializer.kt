package app.content

import api.sequencer.Footer
import api.sequencer.SiteConfigApiResponse
import api.sequencer.UserMenuApiResponse
import kotlinx.coroutines.launch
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
