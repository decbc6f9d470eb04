/*
 * Entry point that creates a loader manager for an owner that has both a lifecycle and a view
 * model store.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.PrintWriter;

public abstract class LoaderManager {
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager getInstance(T t) {
        // Each call constructs a new LoaderManagerImpl, passing the owner and its view model
        // store.
        return new LoaderManagerImpl(t, t.getViewModelStore());
    }

    @Deprecated
    public abstract void dump(String str, PrintWriter printWriter);
}
