package app.ui.views;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Animator of one view (held weakly): c sets the duration, f the start delay of its animation.
 */
public final class WeakViewAnimator {
    public final WeakReference<View> a;

    public WeakViewAnimator(View view) {
        this.a = new WeakReference<>(view);
    }

    public WeakViewAnimator c(long duration) {
        View view = a.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    public WeakViewAnimator f(long delay) {
        View view = a.get();
        if (view != null) {
            view.animate().setStartDelay(delay);
        }
        return this;
    }
}
