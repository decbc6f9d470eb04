package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import toolbar.ToolbarViewModel;
import welbemex.kurogo.views.Toolbar;

/** Base of the toolbar layout's binding: the Toolbar view and the ToolbarViewModel variable. */
public abstract class FragmentSigninBinding extends ViewDataBinding {
    public final Toolbar rootGroup;
    public ToolbarViewModel presenter;

    protected FragmentSigninBinding(View root, int localFieldCount, Toolbar toolbar) {
        super(null, root, localFieldCount);
        this.rootGroup = toolbar;
    }
}
