/*
 * Animation-end hook for a BaseTransientBottomBar: when the animator it is attached to finishes,
 * it calls the bar's f() method. Nothing happens at the start, and the bar is fixed at
 * construction.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarDismissListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;
    public final int delay;

    public SnackbarDismissListener(BaseTransientBottomBar baseTransientBottomBar, int delay) {
        super();
        this.snackbar = baseTransientBottomBar;
        this.delay = delay;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.snackbar.f();
    }
}
