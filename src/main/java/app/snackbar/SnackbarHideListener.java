/*
 * Calls g() on the held BaseTransientBottomBar when the animation it listens to ends; the start of
 * the animation is ignored.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarHideListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;

    public SnackbarHideListener(BaseTransientBottomBar baseTransientBottomBar) {
        super();
        this.snackbar = baseTransientBottomBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.snackbar.g();
    }
}
