/*
 * Holds the screen layout's four slots as LiveData (content, toolbar, banner and navigation menu);
 * each stays empty until something sets it.
 */
package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import app.banner.BannerViewModel
import app.binding.BindingComponent
import toolbar.ToolbarViewModel
import edu.kean.keanmobile.R

class ScreenViewModel : BindingComponent(R.layout.screen_view_model) {
    @JvmField val contentState = MutableLiveData<BindingComponent>()
    @JvmField val toolbarState = MutableLiveData<ToolbarViewModel>()
    @JvmField val bannerState = MutableLiveData<BannerViewModel>()
    @JvmField val menuState = MutableLiveData<NavigationMenuViewModel>()

}
