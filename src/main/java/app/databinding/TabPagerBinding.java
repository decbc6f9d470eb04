/*
 * Pairs a ViewPager2 with a TabLayout for a TabPresenter. G stores the presenter as
 * mComponentViewModel and sets bit 1, while the constructor sets bit 2. executeBindings acts on
 * either bit, after first checking that the pager and the tab group are present. No LiveData is
 * watched, so onFieldChange declines every notification.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import edu.kean.keanmobile.R;

import checks.Assertions;
import components.TabPresenter;

public final class TabPagerBinding extends TabLayoutBinding {
    public final ViewPager2 pager;

    public long mDirtyFlags;

    public TabPagerBinding(View root) {
        this(root, ViewDataBinding.A(null, root, 3, null));
    }

    /**
     * The bindings array holds the root LinearLayout at 0, the TabLayout at 1 (handed to the
     * superclass) and the ViewPager2 at 2.
     */
    private TabPagerBinding(View root, Object[] bindings) {
        super(root, 0, (TabLayout) bindings[1]);
        mDirtyFlags = -1L;

        ((LinearLayout) bindings[0]).setTag(null);
        pager =  (ViewPager2) bindings[2];
        pager.setTag(null);
        rootGroup.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        D();
    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Either bit triggers this block, because 1 & 3 and 2 & 3 are nonzero.
        if ((dirty & 3) != 0) {
            Assertions.checkNotNull(pager, "viewPager");
            Assertions.checkNotNull(rootGroup, "tabLayout");
            // no view models are supplied here, so binding always fails
            Assertions.checkNotNull(null, "viewModels");
            throw null;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean G(Object variable) {
        // The presenter is stored without being checked, and executeBindings runs its checks only
        // after D is called.
        this.mComponentViewModel = (TabPresenter) variable;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        t(7);
        D();
        return true;
    }
}
