// Stand-in for the androidx data-binding runtime, which no registry serves.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import edu.kean.keanmobile.R;

/**
 * Base of the generated bindings, under the runtime's obfuscated member names that they call.
 * Rebinds are posted to the main looper; while a lifecycle owner is set and not started, they
 * wait for its ON_START, and while the root isn't attached to a window, for its attachment.
 * Bindings whose executeBindings, hasPendingBindings or onFieldChange are overridden under the
 * plain names reach the runtime through the bridges below.
 */
public abstract class ViewDataBinding extends BaseObservable {
    /** SDK_INT. */
    public static final int w = Build.VERSION.SDK_INT;

    /** Creates the listener of a local field; y watches an Observable, LIVE_DATA a LiveData. */
    public interface ListenerCreator {
        FieldListener create(ViewDataBinding binding, int localFieldId, Object target);
    }

    public static final ListenerCreator y = (binding, id, target) -> new FieldListener(binding, id, target, false);
    private static final ListenerCreator LIVE_DATA = (binding, id, target) -> new FieldListener(binding, id, target, true);

    /** The root view. */
    public final View n;
    /** The lifecycle owner LiveData fields are observed with. */
    public LifecycleOwner t;

    private final FieldListener[] listeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pendingRebind;
    private boolean executing;
    private boolean registering;
    private final View.OnAttachStateChangeListener reattached = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            view.removeOnAttachStateChangeListener(this);
            v();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    };
    private final Runnable rebind = () -> {
        synchronized (this) {
            pendingRebind = false;
        }
        // As the runtime does, a root taken out of the window waits until it is attached again.
        if (!getRoot().isAttachedToWindow()) {
            getRoot().removeOnAttachStateChangeListener(reattached);
            getRoot().addOnAttachStateChangeListener(reattached);
            return;
        }
        v();
    };
    private final LifecycleEventObserver onStart = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            v();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.n = root;
        this.listeners = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return n;
    }

    static ViewDataBinding getBinding(View view) {
        Object binding = view.getTag(R.id.dataBinding);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    /**
     * mapBindings: the root tagged layout/..._N goes to [N], views tagged binding_N to [N], and
     * other views whose id is in viewsWithIds to that index. Views of other bindings are skipped.
     */
    protected static Object[] A(Object bindingComponent, View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        String tag = view.getTag() instanceof String ? (String) view.getTag() : "";
        int index = -1;
        if (isRoot && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() > 0) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** safeUnbox. */
    protected static boolean E(Boolean value) {
        return value != null && value;
    }

    /** requestRebind. */
    protected void D() {
        if (t != null && !t.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        handler.post(rebind);
    }

    /** notifyPropertyChanged. */
    protected void t(int fieldId) {
        notifyPropertyChanged(fieldId);
    }

    /** setLifecycleOwner. */
    public void F(LifecycleOwner owner) {
        if (t == owner) {
            return;
        }
        if (t != null) {
            t.getLifecycle().removeObserver(onStart);
        }
        t = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(onStart);
        }
        for (FieldListener listener : listeners) {
            if (listener != null) {
                listener.watch();
            }
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return t;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        F(owner);
    }

    /** executePendingBindings. */
    public void v() {
        if (executing) {
            D();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        executeBindings();
        executing = false;
    }

    protected void executeBindings() {
        u();
    }

    /** executeBindings, for bindings that override this name. */
    protected void u() {
    }

    public boolean hasPendingBindings() {
        return x();
    }

    /** hasPendingBindings, for bindings that override this name. */
    public boolean x() {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return B(localFieldId, object, fieldId);
    }

    /** onFieldChange, for bindings that override this name. */
    protected boolean B(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** setVariable. */
    public abstract boolean G(Object variable);

    /** updateLiveDataRegistration. */
    protected boolean H(int localFieldId, LiveData<?> liveData) {
        registering = true;
        try {
            return I(localFieldId, liveData, LIVE_DATA);
        } finally {
            registering = false;
        }
    }

    /** updateRegistration: watches observable as local field localFieldId, in place of the last one. */
    protected boolean I(int localFieldId, Object observable, ListenerCreator creator) {
        FieldListener listener = listeners[localFieldId];
        if (listener != null) {
            if (listener.target == observable) {
                return false;
            }
            listener.unwatch();
            listeners[localFieldId] = null;
        }
        if (observable == null) {
            return listener != null;
        }
        listeners[localFieldId] = creator.create(this, localFieldId, observable);
        listeners[localFieldId].watch();
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (!registering && onFieldChange(localFieldId, object, fieldId)) {
            D();
        }
    }

    /** Passes the changes of one local field, an Observable or a LiveData, to its binding. */
    public static final class FieldListener extends Observable.OnPropertyChangedCallback implements Observer<Object> {
        private final ViewDataBinding binding;
        private final int localFieldId;
        private final Object target;
        private final boolean liveData;

        FieldListener(ViewDataBinding binding, int localFieldId, Object target, boolean liveData) {
            this.binding = binding;
            this.localFieldId = localFieldId;
            this.target = target;
            this.liveData = liveData;
        }

        /** A LiveData is observed with the binding's lifecycle owner, and not at all without one. */
        @SuppressWarnings("unchecked")
        void watch() {
            unwatch();
            if (!liveData) {
                ((Observable) target).addOnPropertyChangedCallback(this);
            } else if (binding.t != null) {
                ((LiveData<Object>) target).observe(binding.t, this);
            }
        }

        void unwatch() {
            if (liveData) {
                ((LiveData<?>) target).removeObserver(this);
            } else {
                ((Observable) target).removeOnPropertyChangedCallback(this);
            }
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            binding.handleFieldChange(localFieldId, sender, propertyId);
        }

        @Override
        public void onChanged(Object value) {
            binding.handleFieldChange(localFieldId, target, 0);
        }
    }
}
