/*
 * Bundles what presentMenu needs: a suspend call that returns the activity, resource access, an
 * optional style provider, and callbacks for link taps and footer selections.
 */
package usermenu

import api.sequencer.MenuLink
import app.renvitro.BridgeMessage
import kotlinx.coroutines.CoroutineScope
import resources.ResourceProvider
import style.ItemStyle
import base.BaseActivity

class PresenterArgs(
    val coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val loadMenu: suspend () -> BaseActivity,
    val onClickLink: (MenuLink) -> Unit,
    val menuProvider: () -> ItemStyle?,
    val onItemSelected: (BridgeMessage) -> Unit
)
