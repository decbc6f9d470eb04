package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

/** Base of view_pager_view_model's binding: the tab strip and the tab presenter variable. */
public abstract class TabLayoutBinding extends ViewDataBinding {
    public final TabLayout rootGroup;
    public Object mComponentViewModel;

    protected TabLayoutBinding(View root, int localFieldCount, TabLayout tabLayout) {
        super(null, root, localFieldCount);
        this.rootGroup = tabLayout;
    }
}
