package app.snackbar;

import com.google.android.material.snackbar.ContentViewCallback;

/**
 * Snackbar content callback told only that the content is shown (b) or hidden (a).
 */
public interface f_2 extends ContentViewCallback {
    void a();

    void b();

    @Override
    default void animateContentIn(int delay, int duration) {
        b();
    }

    @Override
    default void animateContentOut(int delay, int duration) {
        a();
    }
}
