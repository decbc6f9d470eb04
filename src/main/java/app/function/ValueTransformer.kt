/*
 * Pairs a V holder and T-to-V function with a same-typed step.
 */
package app.function

interface ValueTransformer<T, V>: ValueHolder<V>, Function1<T, V> {
    fun transformStep(): TransformStep<T, V>

    interface TransformStep<T, V>: Accessor, Function1<T, V>
}
