/*
 * Uses the other pair of calls from SnackbarShowListener: at the animation's start it calls a() on
 * the bar's d field, and at the end it calls the bar's f() method.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarTimedDismissListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;
    public final int delay;

    @Override
    public final void onAnimationStart(Animator animator) {
        this.snackbar.d.a();
    }

    public SnackbarTimedDismissListener(BaseTransientBottomBar baseTransientBottomBar, int delay) {
        super();
        this.snackbar = baseTransientBottomBar;
        this.delay = delay;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.snackbar.f();
    }
}
