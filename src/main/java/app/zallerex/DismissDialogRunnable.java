package app.zallerex;

import android.app.Dialog;

/**
 * Shows a dialog from the UI thread; its dismiss listener runs when it is taken down.
 */
public final class DismissDialogRunnable implements Runnable {
    public final Dialog dialog;

    public DismissDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
