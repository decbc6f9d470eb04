package dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/** Negative button of a dialog: dismisses it and runs the action it was made with. */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final Function0<?> action;
    public final int kind;

    public NegativeClickListener(Function0<?> action, int kind) {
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
