/*
 * Abstract binding base that holds the SearchState presenter and the root view group, and passes
 * the local field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import app.content.viewmodel.SearchState;

public abstract class ContainerBinding3 extends ViewDataBinding {
    public SearchState presenter;
    public final ViewGroup rootGroup;

    public ContainerBinding3(View view, int localFieldCount, ViewGroup rootLayout) {
        super(null, view, localFieldCount);
        this.rootGroup = rootLayout;
    }
}
