/*
 * Fills the two frames of a constraint layout from a WebContentViewModel, passing each value
 * through AppLinks.replaceView. The main frame receives the content creator and a visibility
 * derived from nativeBrowser, and the bottom frame receives the web view model. No LiveData is
 * observed, so the frames change only when G stores a view model (bit 1) or on the first pass (bit
 * 2); onFieldChange declines every notification.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

import app.urls.AppLinks;
import util.ViewUtils;
import viewmodel.ContentCreator;
import app.content.viewmodel.WebContentViewModel;
import app.content.viewmodel.WebViewViewModel;

public final class ConstraintFrameBinding extends FrameBinding {
    public final FrameLayout bottomContainer;
    public long mDirtyFlags;

    public ConstraintFrameBinding(View root) {
        this(root, ViewDataBinding.A(null, root, 3, null));
    }

    /**
     * The bindings array holds the constraint layout at 0, the main frame at 1 (handed to the
     * superclass as frameLayout) and the bottom frame at 2, matching the count of 3 given to A.
     */
    private ConstraintFrameBinding(View root, Object[] bindings) {
        super(root, (FrameLayout) bindings[1]);
        mDirtyFlags = -1L;

        ((FrameLayout) this.frameLayout).setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.bottomContainer = (FrameLayout) bindings[2];
        this.bottomContainer.setTag(null);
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
        WebContentViewModel contentViewModel = (WebContentViewModel) this.mComponentViewModel;
        boolean nativeBrowser = false;
        ContentCreator creator = null;
        WebViewViewModel c2DReferenceValue = null;
        // Both bits matter because 1 & 3 and 2 & 3 are nonzero. With a null view model,
        // nativeBrowser stays false and both frames receive null.
        if ((dirty & 3) != 0) {
            if (contentViewModel != null) {
                nativeBrowser = contentViewModel.nativeBrowser;
                creator = contentViewModel.contentCreator;
                c2DReferenceValue = contentViewModel.webViewModel;
            }
        }
        if ((dirty & 3) != 0) {
            FrameLayout frame = (FrameLayout) this.frameLayout;
            // The creator is placed before the frame's visibility is set, and both steps read the
            // same frameLayout field.
            AppLinks.replaceView(frame, creator);
            FrameLayout frame2 = (FrameLayout) this.frameLayout;
            frame2.setVisibility(ViewUtils.toVisibility(nativeBrowser));
            FrameLayout bottomContainer = this.bottomContainer;
            AppLinks.replaceView(bottomContainer, c2DReferenceValue);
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
        // A plain field holds the view model, which is why only this setter and the constructor
        // can trigger a rebind.
        this.mComponentViewModel = (WebContentViewModel) variable;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        t(7);
        D();
        return true;
    }
}
