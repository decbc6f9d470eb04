package c;

import android.os.Bundle;

import base.BaseDialogFragment;

/**
 * Dialog fragment base whose creation step is B; i0 is the dialog theme (0 = the default).
 */
public class o extends BaseDialogFragment {
    public int i0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        B(savedInstanceState);
    }

    public void B(Bundle savedInstanceState) {
    }

    public final void i0() {
        initStyle();
    }

    public final void r0(int themeResId) {
        applyTheme(themeResId);
    }
}
