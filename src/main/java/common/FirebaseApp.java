/*
 * Wraps each Firebase SDK app started by initializeApp and records the wrapper in a static map
 * under its trimmed name. Writes to the map here, and the copy taken by getAppNames, both hold
 * lock.
 */
package common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Firebase apps started by this process, by name; read instances under lock. */
public final class FirebaseApp {
    public static final Object lock = new Object();
    public static final Map<String, FirebaseApp> instances = new HashMap<>();

    public final com.google.firebase.FirebaseApp app;

    private FirebaseApp(com.google.firebase.FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        FirebaseApp firebaseApp = new FirebaseApp(com.google.firebase.FirebaseApp.initializeApp(context, options.options, name.trim()));
        synchronized (lock) {
            // The SDK and the map both get the trimmed name, so " a " and "a" share one key, and
            // put replaces any wrapper already stored under it.
            instances.put(name.trim(), firebaseApp);
        }
        return firebaseApp;
    }

    public static List<String> getAppNames() {
        synchronized (lock) {
            // Returns a copy, so callers can iterate the names without holding lock.
            return new ArrayList<>(instances.keySet());
        }
    }
}
