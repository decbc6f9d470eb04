package app.ui.views;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Hands out one animator per view, kept while the view lives.
 */
public final class ViewAnimators {
    public static final WeakHashMap<View, WeakViewAnimator> a = new WeakHashMap<>();

    public static WeakViewAnimator a(View view) {
        WeakViewAnimator animator = a.get(view);
        if (animator == null) {
            animator = new WeakViewAnimator(view);
            a.put(view, animator);
        }
        return animator;
    }
}
