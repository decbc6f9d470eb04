/*
 * Animator listener for a BaseTransientBottomBar with two hooks: at the animation's start it calls
 * b() on the bar's d field, and at the end it calls the bar's g() method.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarShowListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;

    @Override
    public final void onAnimationStart(Animator animator) {
        this.snackbar.d.b();
    }

    public SnackbarShowListener(BaseTransientBottomBar baseTransientBottomBar) {
        super();
        this.snackbar = baseTransientBottomBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.snackbar.g();
    }
}
