package base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialog fragments: keeps the arguments in n and sets style and theme.
 */
public class BaseDialogFragment extends DialogFragment {
    /** The fragment's arguments. */
    public Bundle n;

    private int dialogStyle = STYLE_NORMAL;

    /** The theme the dialog is made with: the one last set here, 0 (the default) after initStyle. */
    protected int dialogTheme;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        n = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        n = getArguments();
    }

    public final Context n() {
        return requireContext();
    }

    public final void t0(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    public final void initStyle() {
        dialogStyle = STYLE_NORMAL;
        dialogTheme = 0;
        setStyle(dialogStyle, 0);
    }

    public final void applyTheme(int themeResId) {
        dialogTheme = themeResId;
        setStyle(dialogStyle, themeResId);
    }
}
