package actions;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Positive button of a dialog: dismisses it and runs the action it was made with.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final Function0<?> action;
    public final int kind;

    public PositiveClickListener(Function0<?> action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action != null) {
            action.invoke();
        }
    }
}
