package app.functions;

/** A one-argument function; implementations override either invoke or onResult. */
public interface Function1<P, R> extends kotlin.jvm.functions.Function1<P, R> {
    @Override
    default R invoke(P p) {
        return onResult(p);
    }

    default R onResult(P p) {
        return invoke(p);
    }
}
