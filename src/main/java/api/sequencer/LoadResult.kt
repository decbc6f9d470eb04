/*
 * Sealed base for load outcomes, itself a ReadableDuplex of the same type.
 */
package api.sequencer

sealed class LoadResult<out T> : ReadableDuplex<T>()
