package app.function

/** Something that holds a value of type V. */
interface ValueHolder<out V>
