/*
 * Declares a sink that accepts one value of type T per call.
 */
package app.events

interface Emitter<T> {
    fun emit(value: T)
}
