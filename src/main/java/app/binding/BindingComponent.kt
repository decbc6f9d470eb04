package app.binding

/**
 * A view model that names the layout it is shown with; the layout's binding takes the component
 * as its variable (AppLinks.createView, ViewModelListAdapter).
 */
abstract class BindingComponent(@JvmField val layoutId: Int)
