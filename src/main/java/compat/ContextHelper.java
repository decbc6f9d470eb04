/*
 * Groups Context and Activity calls in nested classes named by API level. Each is a static method
 * that passes its arguments unchanged to the platform call.
 */
package compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Context calls by the API level that introduced them. */
public final class ContextHelper {
    private ContextHelper() {
    }

    public static final class Api16 {
        private Api16() {
        }

        public static void startActivity(Activity activity, Intent intent, Bundle options) {
            activity.startActivity(intent, options);
        }
    }

    public static final class Api23 {
        private Api23() {
        }

        /**
         * Returns what the platform gives for the class, which may be null for a service it does
         * not provide.
         */
        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            return context.getSystemService(serviceClass);
        }
    }
}
