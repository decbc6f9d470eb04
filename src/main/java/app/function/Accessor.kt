package app.function

/** A step that reads a value. */
interface Accessor
