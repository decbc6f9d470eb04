package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

/** Base of splash_dialog_fragment_view_model's binding: the snackbar anchor and the host view model. */
public abstract class SnackbarAnchorBindingBase extends ViewDataBinding {
    public final FrameLayout snackbarAnchor;
    public Object viewModel;

    protected SnackbarAnchorBindingBase(View root, FrameLayout snackbarAnchor) {
        super(null, root, 0);
        this.snackbarAnchor = snackbarAnchor;
    }
}
