package observers;

import androidx.lifecycle.Observer;

import app.browser.BaseWebFragment;

/**
 * Observer for values of a BaseWebFragment, chosen by kind. Kind 3: the url now shown becomes the
 * fragment's referer.
 */
public final class IndexedObserver implements Observer<Object> {
    public final BaseWebFragment fragment;
    public final int kind;

    public IndexedObserver(BaseWebFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 3 && value != null) {
            fragment.setReferer(value.toString());
        }
    }
}
