package handlers;

import androidx.appcompat.app.AlertDialog;

/** Shows the dialog when run, for posting to the UI thread. */
public final class ShowDialogRunnable implements Runnable {
    public final AlertDialog dialog;
    public final int kind;

    public ShowDialogRunnable(AlertDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
