/*
 * Same as the web page scroll tracker, but for the splash dialog's view model: each view tree
 * scroll change copies the view's getScrollY value into SplashDialogViewModel.scrollY.
 */
package listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import app.browser.SplashDialogViewModel;

public final class ViewModelScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final SplashDialogViewModel viewModel;
    public final View view;

    public ViewModelScrollListener(SplashDialogViewModel viewModel, View view) {
        super();
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        SplashDialogViewModel viewModel = this.viewModel;
        View view = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModel, "$viewModel");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "$view");
        // The value is overwritten each time, so the model holds only the latest offset; a view at
        // its top gives 0.
        viewModel.scrollY = view.getScrollY();
    }
}
