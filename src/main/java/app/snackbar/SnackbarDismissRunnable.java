/*
 * Runnable that, when run, calls f() on the a field of the callback object it holds.
 */
package app.snackbar;

public final class SnackbarDismissRunnable implements Runnable {
    public final com.google.android.material.snackbar.e_2 target;

    public SnackbarDismissRunnable(com.google.android.material.snackbar.e_2 callback) {
        this.target = callback;
    }

    @Override
    public final void run() {
        this.target.a.f();
    }
}
