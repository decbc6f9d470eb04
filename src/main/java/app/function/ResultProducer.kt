/*
 * Declares a single call() that yields a nullable value of any type.
 */
package app.function

interface ResultProducer<R> {
    fun call(): Any?
}
