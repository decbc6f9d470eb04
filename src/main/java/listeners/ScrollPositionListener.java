/*
 * Keeps the web view model's scrollY equal to the view's current vertical scroll offset, updating
 * it on every scroll change the view tree observer reports.
 */
package listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import app.content.viewmodel.WebViewViewModel;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {
    public final WebViewViewModel viewModel;

    public final View view;

    public ScrollPositionListener(WebViewViewModel viewModel, View view) {
        super();
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        WebViewViewModel viewModel = this.viewModel;
        View view = this.view;
        // Both captured values must be non-null before the offset is read, or these checks throw.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModel, "$viewModel");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "$view");
        viewModel.scrollY = view.getScrollY();
    }
}
