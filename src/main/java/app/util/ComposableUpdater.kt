/*
 * Adapts a lambda into a data binding property-change callback, passing each changed observable
 * and property id to it unchanged.
 */
package app.util

import androidx.databinding.Observable

class ComposableUpdater(
    private val content: (
        binding: Observable,
        propertyId: Int,
    ) -> Unit,
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(
        binding: Observable,
        propertyId: Int,
    ) {
        (content)(
            binding,
            propertyId,
        )
    }
}
