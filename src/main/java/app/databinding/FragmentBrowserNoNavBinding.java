/*
 * Hands the layout's WebView to the WebView binding base and keeps the view model that is set
 * through G.
 */
package app.databinding;

import android.view.View;

import app.browser.SplashDialogViewModel;
import edu.kean.keanmobile.R;

/** Binding of fragment_browser_no_nav: its WebView (boringWebViewWV) and the SplashDialogViewModel variable. */
public final class FragmentBrowserNoNavBinding extends WebViewBinding {
    public FragmentBrowserNoNavBinding(View root) {
        super(root, root.findViewById(R.id.boringWebViewWV));
        // The tag lets this binding be found again from its root view.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean G(Object variable) {
        mViewModel = (SplashDialogViewModel) variable;
        return true;
    }
}
