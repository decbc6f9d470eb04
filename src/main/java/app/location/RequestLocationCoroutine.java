/*
 * Adapts the Kotlin function requestLocationCoroutine to the shape of a two-argument suspend
 * function, taking a CoroutineScope receiver and a Continuation. Java code can then pass it where
 * a coroutine body is expected. invoke hands on the stored callback, context and timeout
 * unchanged, together with the continuation it is called with.
 */
package app.location;

import android.content.Context;
import android.location.Location;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body that asks for one location and hands it (null after the timeout) to
 * onLocation; started with launch.
 */
public final class RequestLocationCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final Function1<? super Location, Unit> onLocation;
    private final Context context;
    private final long timeoutMillis;

    @SuppressWarnings("unchecked")
    public RequestLocationCoroutine(Function1 onLocation, Context context, long timeoutMillis, Continuation<?> completion) {
        this.onLocation = onLocation;
        this.context = context;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Whatever requestLocationCoroutine returns goes back to the caller unchanged, including a
        // suspension marker.
        return RequestLocationCoroutineKt.requestLocationCoroutine(onLocation, context, timeoutMillis, continuation);
    }
}
