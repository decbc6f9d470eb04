package app.functions;

import kotlin.jvm.functions.Function0;

/** A no-argument function, usable from Kotlin as () -> R. */
public interface ThunkFunction<R> extends Function0<R> {
}
