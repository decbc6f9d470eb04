package r7

/** Box around an incomplete job state; a is the boxed state. */
class IncompleteStateBox(@JvmField val a: Any?)
