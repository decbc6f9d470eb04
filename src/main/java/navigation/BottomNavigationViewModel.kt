package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.banner.BannerViewModel
import app.content.BottomNavigationItem
import app.content.TabIcon
import edu.kean.keanmobile.R
import kotlinx.coroutines.flow.Flow
import style.ContentItem

/**
 * The bottom navigation bar, shown in the banner area: its items and, per item, the badge icon to
 * show, drawn in the site theme's navigation-menu style.
 */
class BottomNavigationViewModel(navigationMenuStyle: Flow<ContentItem?>) : BannerViewModel(R.layout.bottom_navigation_view_model) {
    val navigationItems = MutableLiveData<List<BottomNavigationItem>>()
    val tabIcons = MutableLiveData<LiveData<List<TabIcon>>>()
    val style = navigationMenuStyle.asLiveData()
}
