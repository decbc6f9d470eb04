// Stand-in for the androidx data-binding runtime, which no registry serves.
package androidx.databinding;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An Observable that tells its callbacks which property changed. Observable itself comes from
 * databinding-common.
 */
public class BaseObservable implements Observable {
    private final transient CopyOnWriteArrayList<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    /** addOnPropertyChangedCallback. */
    public void c(OnPropertyChangedCallback callback) {
        addOnPropertyChangedCallback(callback);
    }

    /** removeOnPropertyChangedCallback. */
    public void q(OnPropertyChangedCallback callback) {
        removeOnPropertyChangedCallback(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }
}
