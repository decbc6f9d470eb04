package viewmodel

import androidx.lifecycle.LiveData
import app.binding.BindingComponent

/** A container shown with its own layout; the component it holds is swapped in through componentLive. */
abstract class ComponentViewModel(layoutId: Int, @JvmField val componentLive: LiveData<*>) : BindingComponent(layoutId)
