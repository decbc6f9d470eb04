package app.functions;

/** A one-argument function, usable from Kotlin as (P) -> R. */
public interface Lambda1<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
