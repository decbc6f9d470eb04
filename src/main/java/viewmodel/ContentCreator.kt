package viewmodel

import app.binding.BindingComponent

/** A native component a web content view model shows next to its web view, with its own layout. */
abstract class ContentCreator(layoutId: Int) : BindingComponent(layoutId)
