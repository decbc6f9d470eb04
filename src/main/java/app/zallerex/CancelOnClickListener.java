/*
 * Adapts a dialog cancel listener into a button click listener, so pressing the button runs the
 * wrapped onCancel with the same dialog; the which value is ignored.
 */
package app.zallerex;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnCancelListener cancelListener;

    public CancelOnClickListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        cancelListener.onCancel(dialog);
    }
}
