// Stand-in for the androidx data-binding runtime, which no registry serves.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Makes the binding of an inflated layout, from its layout id.
 */
public abstract class DataBinderMapper {
    /** getDataBinder for a layout with one root view. */
    public abstract ViewDataBinding b(View view, int layoutId);

    /** getDataBinder for a layout with several root views. */
    public abstract ViewDataBinding c(View[] views, int layoutId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
