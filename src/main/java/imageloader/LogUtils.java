/*
 * Builds the keys and lines used for logging and checks which thread a call runs on.
 */
package imageloader;

import android.os.Looper;
import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    /** The cache key of a request: its stable key, else its resource id, else its uri. */
    public static String buildLogKey(Request request, StringBuilder builder) {
        // The key is appended after whatever the builder already holds, and the whole text is
        // returned; a resourceId of 0 counts as absent.
        builder.append(request.stableKey != null ? request.stableKey
                : request.resourceId != 0 ? String.valueOf(request.resourceId) : String.valueOf(request.uri));
        return builder.toString();
    }

    public static String getLogKey(Request request) {
        return buildLogKey(request, new StringBuilder());
    }

    public static void checkMain() {
        // Throws unless the caller is on the main looper's thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    public static void log(String owner, String verb, String logId, String extras) {
        // A null extras adds no trailing space; for example, owner Hunter, verb loaded and id [R3]
        // give "Hunter loaded [R3]".
        Log.d("ImageLoader", owner + " " + verb + " " + logId + (extras == null ? "" : " " + extras));
    }
}
