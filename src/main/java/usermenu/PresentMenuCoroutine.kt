/*
 * Shows the user menu as a drop-down popup under the activity's anchor view. The presenter
 * arguments supply the activity, resources, styling and callbacks, and the API response supplies
 * the menu content. An optional footer is added when a footer link is given. The popup and footer
 * are set up on the caller's context, while the view is built and shown on the main thread.
 */
package usermenu

import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import api.sequencer.Footer
import api.sequencer.UserMenuApiResponse
import app.content.viewmodel.MenuFooterViewModel
import app.content.viewmodel.Theme
import app.content.viewmodel.ThemedMenuFooter
import app.urls.AppLinks
import edu.kean.keanmobile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import style.ItemStyle
import util.ViewUtils

suspend fun presentMenu(presenter: PresenterArgs, menuLink: Footer?, userMenu: UserMenuApiResponse) {
    val activity = presenter.loadMenu()
    // If the activity has no anchor view, the menu is not shown.
    val anchorView = activity.findViewById<View>(R.id.anchor) ?: return
    val popupWindow = PopupWindow().apply {
        width = presenter.resourceProvider.getDimension(R.dimen.user_menu_width).toInt()
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
    }

    // Falls back to a style built from resources when the provider gives none.
    val theme = presenter.menuProvider.invoke() ?: ItemStyle.create(presenter.resourceProvider)
    val footer = menuLink?.let { mLink ->
        MenuFooterViewModel(
            ThemedMenuFooter(mLink, Theme(
                theme.textColor, theme.backgroundColor, theme.highlightColor)
            ),
            {
                presenter.onItemSelected(it)
                // Choosing a footer item also closes the popup.
                popupWindow.dismiss()
            }
        )
    }
    withContext(Dispatchers.Main) {
        val viewModel = UserMenuViewModel(
            presenter.resourceProvider,
            userMenu,
            theme,
            ViewUtils.canClose(activity),
            presenter.onClickLink,
            popupWindow::dismiss,
            footer = footer
        )

        val view = AppLinks.createView(activity, viewModel, null)
        popupWindow.contentView = view

        popupWindow.showAsDropDown(anchorView)
    }
}
