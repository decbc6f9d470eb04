package components

import app.binding.BindingComponent
import edu.kean.keanmobile.R

/** The view model of view_pager_view_model: tabs over a pager. */
abstract class TabPresenter : BindingComponent(R.layout.view_pager_view_model)
