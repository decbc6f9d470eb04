package handlers;

import androidx.databinding.ViewDataBinding;

import binding.ViewBindingHolder;
import listeners.WebPageHost;

/** Gives the scroll listener of a page's web view the page binding. */
public final class ScrollHandler extends ViewBindingHolder implements WebPageHost {
    public interface ScrollCallback {
    }

    public <T extends ViewDataBinding & ScrollCallback> ScrollHandler(T binding) {
        this.binding = binding;
    }
}
