/*
 * Passes this layout's WebView to the shared WebView binding base and records the splash view
 * model handed to G.
 */
package app.databinding;

import android.view.View;

import app.browser.SplashDialogViewModel;
import edu.kean.keanmobile.R;

/** Binding of fragment_browser: its WebView (urla_WebView) and the SplashDialogViewModel variable. */
public final class FragmentBrowserBinding extends WebViewBinding {
    public FragmentBrowserBinding(View root) {
        super(root, root.findViewById(R.id.urla_WebView));
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean G(Object variable) {
        // A variable of another type makes this cast throw.
        mViewModel = (SplashDialogViewModel) variable;
        return true;
    }
}
