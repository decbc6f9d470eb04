package viewmodel

import androidx.lifecycle.MutableLiveData
import app.binding.BindingComponent

/** A container shown with its own layout; the component it holds is swapped in through componentLive. */
abstract class ComponentViewModel(layoutId: Int) : BindingComponent(layoutId) {
    @JvmField
    val componentLive = MutableLiveData<BindingComponent?>()
}
