package app.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ActionOption;
import base.BaseActivity;
import security.BiometricConfig;

/**
 * Helpers for dialogs and fragment transactions.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** Dismisses the dialog; after its state was saved, without keeping that state. */
    public static void dismissWithStatus(DialogFragment dialog, Object status) {
        if (dialog.isStateSaved()) {
            dialog.dismissAllowingStateLoss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Pops the back stack down to the entry the option names (by id, else by name). Immediate
     * pops now and tells whether anything was popped; Default schedules the pop.
     */
    public static boolean popBackStackTo(FragmentManager fragmentManager, ActionOption option) {
        Integer id;
        String name;
        int flags;
        if (option instanceof ActionOption.Immediate) {
            ActionOption.Immediate immediate = (ActionOption.Immediate) option;
            id = immediate.getId();
            name = immediate.getName();
            flags = immediate.getFlags() == null ? 0 : immediate.getFlags();
            return id != null ? fragmentManager.popBackStackImmediate(id, flags) : fragmentManager.popBackStackImmediate(name, flags);
        }
        ActionOption.Default pending = (ActionOption.Default) option;
        id = pending.getId();
        name = pending.getName();
        flags = pending.getFlags() == null ? 0 : pending.getFlags();
        if (id != null) {
            fragmentManager.popBackStack(id, flags);
        } else {
            fragmentManager.popBackStack(name, flags);
        }
        return true;
    }

    /** Commits the transaction, fading pages in and out unless the mode is Secondary. */
    public static void commit(FragmentTransaction transaction, Object mode) {
        applyTransition(transaction, mode);
    }

    /** Commits the transaction, fading pages in and out unless the mode is Secondary. */
    public static void applyTransition(FragmentTransaction transaction, Object mode) {
        boolean secondary = mode != null && mode.getClass().getSimpleName().equals("Secondary");
        if (!secondary) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.commitAllowingStateLoss();
    }

    /** The legacy shell lets the device credential stand in when biometrics are unavailable. */
    public static BiometricConfig getBiometricConfig(Context context) {
        return new BiometricConfig(true);
    }

    /** An error message whose OK button only closes it. */
    public static void showError(BaseActivity activity, String title, String message) {
        app.zallerex.DialogUtils.showMessageDialog(activity, title, message, app.zallerex.DialogUtils.noOpClickListener);
    }
}
