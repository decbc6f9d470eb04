/*
 * Gives the WebView binding base the login layout's WebView and keeps the view model passed to G.
 */
package app.databinding;

import android.view.View;

import app.browser.SplashDialogViewModel;
import edu.kean.keanmobile.R;

/** Binding of fragment_login: its WebView (login_wview) and the SplashDialogViewModel variable. */
public final class FragmentLoginBinding extends WebViewBinding {
    public FragmentLoginBinding(View root) {
        // findViewById returns null if the layout lacks that id.
        super(root, root.findViewById(R.id.login_wview));
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean G(Object variable) {
        mViewModel = (SplashDialogViewModel) variable;
        return true;
    }
}
