package binding;

import androidx.databinding.ViewDataBinding;

/** Holds the data binding of the view it hosts. */
public abstract class ViewBindingHolder {
    public ViewDataBinding binding;
}
