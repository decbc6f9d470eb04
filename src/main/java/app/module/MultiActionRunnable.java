/*
 * Runs one of several deferred actions on a single target, chosen by the integer task id stored
 * with it: tinting a Drawable black, invoking a Kotlin callback, calling runHello on a
 * SplashFragment2, or showing an AlertDialog. Each id must be paired with a target of the matching
 * type, or run() fails with a ClassCastException.
 */
package app.module;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import app.browser.SplashFragment2;
import app.helpers.CallbackHelper;

public final class MultiActionRunnable implements Runnable {

    public final int taskId;
    public final Object target;

    @Override
    public void run() {
        switch (taskId) {
            case 0: {
                ((Drawable) target).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                return;
            }
            case 1: {
                final kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) target;
                CallbackHelper instance = CallbackHelper.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$run");
                callback.invoke();
                return;
            }
            case 2: {
                final SplashFragment2 splashFragment2 = (SplashFragment2) target;
                final String tag = SplashFragment2.TAG;
                splashFragment2.runHello();
                return;
            }
            // Any id other than 0, 1 or 2, negative ones included, ends up here and shows the
            // target as an AlertDialog.
            default: {
                ((androidx.appcompat.app.AlertDialog) target).show();
                return;
            }
        }
    }

    public MultiActionRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }
}
