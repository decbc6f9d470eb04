package coroutines;

import kotlin.coroutines.CoroutineContext;

/** Java access to the key of the continuation interceptor (dispatcher) in a coroutine context. */
public final class ContinuationInterceptor {
    /** Read by AppLinks.findDispatcher; has no other use. */
    public static final int SERIAL = 1;

    private ContinuationInterceptor() {
    }

    public static final class Key {
        public static final CoroutineContext.Key<kotlin.coroutines.ContinuationInterceptor> INSTANCE =
                kotlin.coroutines.ContinuationInterceptor.Key;

        private Key() {
        }
    }
}
