package app.ui.views;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Hands out one animator per view, kept while the view lives.
 */
public final class n_2 {
    public static final WeakHashMap<View, r_2> a = new WeakHashMap<>();

    public static r_2 a(View view) {
        r_2 animator = a.get(view);
        if (animator == null) {
            animator = new r_2(view);
            a.put(view, animator);
        }
        return animator;
    }
}
