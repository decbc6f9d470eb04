package app.content.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

/**
 * The LiveData map called on an object, as the view models call it; lifecycle's own
 * Transformations is a file of extension functions that Kotlin cannot name.
 */
object Transformations {
    fun <X, Y> map(source: LiveData<X>, transform: (X) -> Y): LiveData<Y> = source.map(transform)
}
