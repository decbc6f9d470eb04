/*
 * Abstract binding base that holds a WebView supplied by its subclass, plus a field for a
 * SplashDialogViewModel.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import app.browser.SplashDialogViewModel;

public abstract class WebViewBinding extends ViewDataBinding {
    public SplashDialogViewModel mViewModel;

    public final WebView webView;

    public WebViewBinding(View root, WebView wv) {
        super(null, root, 0);
        webView = wv;
    }
}
