/*
 * Shows a view model's component LiveData inside a single FrameLayout by passing its current value
 * to AppLinks.replaceView. Three dirty bits drive the work: 1 when the observed LiveData reports a
 * change, 2 when G stores a new view model, and 4 for the first pass after construction.
 * executeBindings copies and clears these bits under the object lock, then re-reads the LiveData
 * if any of them is set.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import edu.kean.keanmobile.R;

import app.binding.BindingComponent;
import app.urls.AppLinks;
import viewmodel.ComponentViewModel;

public final class ComponentContainerBinding extends BaseViewBinding {
    public final FrameLayout mboundView0;
    /**
     * Bit flags read and written only while synchronized on this; any nonzero value means a
     * binding pass is still pending.
     */
    public long mDirtyFlags;
    public ComponentContainerBinding(View root) {
        super(null, root, 1);
        // The array holds one entry, and slot 0 is the root FrameLayout cast below.
        Object[] bindings = ViewDataBinding.A(null, root, 1, null);
        mDirtyFlags = -1L;
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.mboundView0 = frameLayout;
        frameLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // This replaces the -1 set above with bit 4 alone, so the first pass runs with only the
        // initial bit set.
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        D();
    }

    @Override
    public void executeBindings() {
        BindingComponent component;
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a change reported during the pass sets a
        // fresh bit for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ComponentViewModel viewModel = (ComponentViewModel) this.boundView;
        // Any of the three bits re-reads the LiveData. For example, flags of 2 after G give 2 & 7
        // = 2, so the new view model's value is shown; a null view model passes null to
        // replaceView.
        if ((dirtyFlags & 7) != 0) {
            LiveData componentLive = viewModel != null ? viewModel.componentLive : null;
            H(0, componentLive);
            component = componentLive != null ? (BindingComponent)componentLive.getValue() : null;
        } else {
            component = null;
        }
        if ((dirtyFlags & 7) != 0) {
            FrameLayout frameLayout = this.mboundView0;
            AppLinks.replaceView(frameLayout, component);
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
        // Only local field 0 with field id 0 sets bit 1 and returns true; every other pairing
        // returns false.
        if (localFieldId == 0) {
            LiveData observable = (LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean G(Object variable) {
        this.boundView = (ComponentViewModel) variable;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        t(7);
        D();
        return true;
    }
}
