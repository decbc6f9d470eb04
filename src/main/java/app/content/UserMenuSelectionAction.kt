/*
 * When invoked, opens the user menu through the initializer's presenter. It passes the footer's
 * menuFooter only when a footer exists and has no menu sections, and passes null otherwise.
 */
package app.content

import api.sequencer.NavigationMenuApiResponse
import api.sequencer.UserMenuApiResponse

class UserMenuSelectionAction(
    private val initializer: Modo4ContentInitializer,
    private val userMenuApiResponse: UserMenuApiResponse,
    private val footer: NavigationMenuApiResponse?
) : () -> Unit {
    override fun invoke() {
        val footerToUse = if (footer != null && footer.menuSections.isEmpty()) {
            footer.menuFooter
        } else {
            null
        }

        initializer.userMenuPresenter.presentMenu(footerToUse, userMenuApiResponse)
    }
}
