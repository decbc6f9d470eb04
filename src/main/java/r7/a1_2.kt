package r7

/** Box around an incomplete job state; a is the boxed state. */
class a1_2(@JvmField val a: Any?)
