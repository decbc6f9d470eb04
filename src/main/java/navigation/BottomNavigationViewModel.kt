package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.banner.BannerViewModel
import app.content.BottomNavigationItem
import app.content.TabIcon
import edu.kean.keanmobile.R

/** The bottom navigation bar, shown in the banner area: its items and, per item, the badge icon to show. */
class BottomNavigationViewModel : BannerViewModel(R.layout.bottom_navigation_view_model) {
    val navigationItems = MutableLiveData<List<BottomNavigationItem>>()
    val tabIcons = MutableLiveData<LiveData<List<TabIcon>>>()
}
