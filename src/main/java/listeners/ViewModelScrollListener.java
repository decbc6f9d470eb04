package listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import app.browser.SplashDialogViewModel;

/**
 * Keeps viewModel.scrollY equal to the view's current vertical offset. Each scroll event
 * overwrites it and nothing is accumulated.
 */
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
        g5.b_2.q(viewModel, "$viewModel");
        g5.b_2.q(view, "$view");
        viewModel.scrollY = view.getScrollY();
    }
}
