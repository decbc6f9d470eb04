package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

/** Binding of bottom_navigation_view_model, a layout with no variables or bound expressions. */
public final class BottomNavigationViewModelBinding extends ViewDataBinding {
    public BottomNavigationViewModelBinding(View root) {
        super(null, root, 0);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean G(Object variable) {
        return false;
    }
}
