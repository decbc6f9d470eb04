package app.util

import androidx.databinding.BaseObservable
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property of this observable that notifies the given BR id each time its value changes.
 */
fun <T> BaseObservable.bindableProperty(id: Int, initial: T): ReadWriteProperty<Any?, T> =
    object : ObservableProperty<T>(initial) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            if (oldValue != newValue) notifyPropertyChanged(id)
        }
    }
