package toolbar

import androidx.databinding.j_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.binding.BindingComponent
import app.content.viewmodel.MenuItemModel
import edu.kean.keanmobile.R
import style.ThemeColors

/**
 * State of the screen's toolbar, bound by ToolbarBinding.
 */
class ToolbarViewModel : BindingComponent(R.layout.toolbar_view_model) {
    /** The icon the content asks for; NoIcon falls back to [defaultIcon]. */
    @JvmField val icon = MutableLiveData<NavigationIcon>(NoIcon)
    @JvmField val defaultIcon = MutableLiveData<NavigationIcon>(NoIcon)
    /** Wins over the other two unless NoIcon. */
    @JvmField val overrideIcon = MutableLiveData<NavigationIcon>(NoIcon)
    @JvmField val navigationIcon: LiveData<NavigationIcon> = MediatorLiveData<NavigationIcon>().apply {
        val update = { _: NavigationIcon? ->
            val requested = icon.value ?: NoIcon
            val shown = if (requested == NoIcon) defaultIcon.value else requested
            val override = overrideIcon.value ?: NoIcon
            value = if (override != NoIcon) override else shown
        }
        addSource(icon, update)
        addSource(defaultIcon, update)
        addSource(overrideIcon, update)
    }
    @JvmField val isVisible = j_2(true)
    @JvmField val isNavigationEnabled = MutableLiveData(true)
    @JvmField val isSingleContent = MutableLiveData(false)
    @JvmField val title = MutableLiveData<String?>()
    @JvmField val iconUrl = MutableLiveData<String?>()
    @JvmField val themeColors = MutableLiveData<ThemeColors?>()
    @JvmField val menuItems = MutableLiveData<List<MenuItemModel>>(emptyList())
    /** The url of the content shown. */
    @JvmField val urlState = MutableLiveData<String?>()

    /** The user menu is the toolbar's menu item. */
    fun setUserMenu(userMenu: MenuItemModel?) {
        menuItems.value = listOfNotNull(userMenu)
    }
}
