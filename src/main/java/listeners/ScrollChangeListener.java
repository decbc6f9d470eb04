/*
 * Enables the web page's view model only while the scrolled view is at its top: scrollY 0 gives
 * true, scrollY 120 gives false.
 */
package listeners;

import android.view.View;

import app.content.viewmodel.WebViewViewModel;
import app.databinding.WebPageBinding;
import binding.ViewBindingHolder;

public final class ScrollChangeListener implements View.OnScrollChangeListener {
    public final WebPageHost host;

    public ScrollChangeListener(WebPageHost host) {
        this.host = host;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int scrollXOld, int scrollYOld) {
        WebPageHost host = this.host;
        boolean enabled = scrollY == 0;
        // The host must be a ViewBindingHolder whose binding is a WebPageBinding, or the casts
        // throw; a null view model skips the update.
        WebViewViewModel viewModel = (WebViewViewModel) ((WebPageBinding) ((ViewBindingHolder) host).binding).viewModel;
        if (viewModel != null) {
            viewModel.getEnabled().setValue(enabled);
        }
    }
}
