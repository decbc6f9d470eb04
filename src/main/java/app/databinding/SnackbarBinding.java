/*
 * Drives a connectivity snackbar row from a ConnectivityMessageViewModel. The isConnected LiveData
 * sets the icon's visibility, offlineMessage fills the title, and a click on the row goes through
 * ItemClickHandler back to onSnackbarAction, which starts a refresh coroutine on the view model's
 * scope. The dirty bits are 1 for an isConnected change, 2 for a new view model from G and 4 for
 * the first pass, and each view updates only for the bits it depends on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import edu.kean.keanmobile.R;

import adapters.TextBindings;
import checks.Assertions;
import app.content.ConnectivityMessageViewModel;
import app.content.ConnectivityRefreshCoroutine;
import handlers.ItemClickHandler;
import util.ViewUtils;

public final class SnackbarBinding extends ListItemBaseBinding implements ItemClickHandler.ClickListenerCallback {
    public final ItemClickHandler mboundView0;
    public long mDirtyFlags;

    /**
     * Maps the snackbar_action view id to slot 3 of the bindings array, which is how the
     * constructor finds the action ImageView at bindings[3].
     */
    public static final SparseIntArray sViewsWithIds;

    public SnackbarBinding(View root) {
        this(root, ViewDataBinding.A(null, root, 4, SnackbarBinding.sViewsWithIds));
    }

    private SnackbarBinding(View root, Object[] bindings) {
        super(root, (LinearLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[2]);
        ImageView actionView = (ImageView) bindings[3];
        mDirtyFlags = -1L;

        rootLayout.setTag(null);
        iconView.setTag(null);
        titleView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // The click handler is built once here and attached only on the first pass, because it
        // never changes afterwards.
        this.mboundView0 = new ItemClickHandler(this, 1);
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        D();
    }

    @Override
    public void onSnackbarAction(int idx) {
        // A click that arrives before any view model is set does nothing.
        boolean viewModelNotNul = this.stateHolder != null;
        if (viewModelNotNul) {
            // The retry depends only on connectedState; the isConnected LiveData that drives the
            // icon is not read here.
            ConnectivityMessageViewModel viewModel = this.stateHolder;
            // retry only while the connection is reported as up
            if (Assertions.areEqual(viewModel.connectedState.getValue(), true)) {
                ViewUtils.launch(viewModel.scope, null, 0, new ConnectivityRefreshCoroutine(viewModel, null), 3);
            }
        }
    }

    @Override
    public void executeBindings() {
        boolean activeSwitch;
        long dirty;
        String offlineMessage;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ConnectivityMessageViewModel stateHolder = this.stateHolder;
        activeSwitch = false;
        offlineMessage = null;
        if ((dirty & 7) != 0) {
            // offlineMessage is a plain field, so it is read only when bit 2 or 4 is set. An
            // isConnected change alone (dirty 1) gives 1 & 6 = 0 and leaves the title untouched.
            if ((dirty & 6) != 0) {
                if (stateHolder != null) {
                    offlineMessage = stateHolder.offlineMessage;
                }
            }
            // A null view model yields a null LiveData, so val stays null before being passed to
            // E.
            LiveData isConnected = stateHolder != null ? stateHolder.isConnected : null;
            H(0, isConnected);
            Boolean val = null;
            if (isConnected != null) {
                val = (Boolean) isConnected.getValue();
            }
            activeSwitch = ViewDataBinding.E(val);
        }
        // Bit 4 is set only by the constructor, so the listener is attached exactly once.
        if ((dirty & 4) != 0) {
            rootLayout.setOnClickListener(this.mboundView0);
        }
        if ((dirty & 7) != 0) {
            iconView.setVisibility(ViewUtils.toVisibility(activeSwitch));
        }
        if ((dirty & 6) != 0) {
            TextBindings.setText(titleView, offlineMessage);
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
        // Local field 0 with field id 0 sets bit 1, which re-reads isConnected and updates the
        // icon without touching the title.
        if (localFieldId == 0) {
            androidx.lifecycle.LiveData observable = (androidx.lifecycle.LiveData) object;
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
        this.stateHolder = (ConnectivityMessageViewModel) variable;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        t(7);
        D();
        return true;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        SnackbarBinding.sViewsWithIds.put(R.id.snackbar_action, 3);
    }
}
