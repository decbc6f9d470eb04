package app.observable

import androidx.databinding.Observable

/**
 * Property-change callback that hands the sender and the changed property id to a function.
 */
class PropertyChangedCallback(
    private val onChanged: (Observable?, Int) -> Unit
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        onChanged(sender, propertyId)
    }
}
