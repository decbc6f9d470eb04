package t8;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/** Shows the soft keyboard for the web view, with the given InputMethodManager show flags. */
public final class InputMethodRunnable implements Runnable {
    private final InputMethodManager inputMethodManager;
    private final WebView webView;
    private final int flags;

    public InputMethodRunnable(InputMethodManager inputMethodManager, WebView webView, int flags) {
        this.inputMethodManager = inputMethodManager;
        this.webView = webView;
        this.flags = flags;
    }

    @Override
    public void run() {
        webView.requestFocus();
        inputMethodManager.showSoftInput(webView, flags);
    }
}
