package handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.viewmodel.WebViewViewModel;
import app.databinding.ViewModelBinding;

/** Pull to refresh of a page: reloads the page of the binding's view model. */
public final class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
    public interface RefreshCallback {
    }

    public final ViewModelBinding binding;

    public <T extends ViewModelBinding & RefreshCallback> RefreshHandler(T binding) {
        this.binding = binding;
    }

    @Override
    public void onRefresh() {
        WebViewViewModel viewModel = (WebViewViewModel) binding.viewModel;
        if (viewModel != null) {
            viewModel.reloadPage();
        }
    }
}
