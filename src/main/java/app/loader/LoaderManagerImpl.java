/*
 * Ties a LoaderManager to one lifecycle owner and the ViewModelStore it was given. dump prints one
 * identity line naming this manager and its owner.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.PrintWriter;

/** The LoaderManager of one owner, keeping its state in the owner's ViewModelStore. */
final class LoaderManagerImpl extends LoaderManager {
    private final LifecycleOwner owner;
    private final ViewModelStore viewModelStore;

    LoaderManagerImpl(LifecycleOwner owner, ViewModelStore viewModelStore) {
        this.owner = owner;
        this.viewModelStore = viewModelStore;
    }

    @Override
    @Deprecated
    public void dump(String prefix, PrintWriter writer) {
        writer.print(prefix);
        // The identity hash, shown in hex, tells separate manager instances apart in the dump
        // output.
        writer.println("LoaderManager{" + Integer.toHexString(System.identityHashCode(this)) + " in " + owner + "}");
    }
}
