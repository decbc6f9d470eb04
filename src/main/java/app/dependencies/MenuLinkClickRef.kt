/*
 * Routes a clicked link through resolveLink with a callback chosen by its id. Ids in
 * hiddenSelectorIds are checked first and get onLinkClicked, then loginLinkIds get
 * onSecondaryLinkClicked, and all others get onAction.
 */
package app.dependencies

import api.sequencer.MenuLink
import usermenu.UserMenuCallbacks

class MenuLinkClickRef(private val receiver: UserMenuCallbacks) : (MenuLink) -> Unit {
    override operator fun invoke(p0: MenuLink) {
        when {
            p0.id in receiver.hiddenSelectorIds -> receiver.resolveLink(p0, receiver.onLinkClicked)
            p0.id in receiver.loginLinkIds -> receiver.resolveLink(p0, receiver.onSecondaryLinkClicked)
            else -> receiver.resolveLink(p0, receiver.onAction)
        }
    }
}
