package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

/** Binding of navigation_menu_footer_view_model, a layout with no variables or bound expressions. */
public final class NavigationMenuFooterViewModelBinding extends ViewDataBinding {
    public NavigationMenuFooterViewModelBinding(View root) {
        super(null, root, 0);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean G(Object variable) {
        return false;
    }
}
