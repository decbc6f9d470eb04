package bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** JavaScript bridge callbacks waiting for a result, by registry id. */
public final class CallbackRegistry {
    public static final Map<String, Object> callbacks = new ConcurrentHashMap<>();

    private CallbackRegistry() {
    }
}
