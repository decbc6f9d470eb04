/*
 * Turns a SwipeRefreshLayout's pull-to-refresh on or off by enabling or disabling the layout
 * itself.
 */
package adapters;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class BindingAdapters {
    private BindingAdapters() {
    }

    /** Pull-to-refresh is offered only while enabled. */
    public static void setSwipeEnabled(SwipeRefreshLayout layout, boolean enabled) {
        layout.setEnabled(enabled);
    }
}
