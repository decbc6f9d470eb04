package compat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts activities with launch options; callers take lock while starting. */
public final class ActivityStarter {
    public static final Object lock = new Object();

    private ActivityStarter() {
    }

    public static final class Impl {
        private Impl() {
        }

        public static void start(Activity activity, Intent intent, Bundle options) {
            activity.startActivity(intent, options);
        }
    }
}
