// Stand-in for the androidx data-binding runtime, which no registry serves.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * DataBindingUtil under its obfuscated name.
 */
public class g_2 {
    public static ViewDataBinding c(View view) {
        return DataBindingUtil.c(view);
    }

    public static ViewDataBinding d(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return DataBindingUtil.d(inflater, layoutId, parent);
    }
}
