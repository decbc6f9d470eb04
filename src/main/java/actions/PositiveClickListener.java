package actions;

import android.content.DialogInterface;

/**
 * Positive button of a dialog: dismisses it and runs the action it was made with.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final Object action;
    public final int kind;

    public PositiveClickListener(Object action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action instanceof Runnable) {
            ((Runnable) action).run();
        }
    }
}
