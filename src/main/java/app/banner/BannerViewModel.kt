package app.banner

import app.binding.BindingComponent

/** A view model shown in the screen's banner area, inflated with its own layout. */
abstract class BannerViewModel(layoutId: Int) : BindingComponent(layoutId)
