/*
 * Stateless predicate shared through INSTANCE. It returns a Boolean that is true only for children
 * that are WebView instances, including subclasses; a null child gives false.
 */
package app.browser;

import android.webkit.WebView;

import app.functions.Lambda1;

public final class WebViewFilter implements Lambda1 {
    public static final WebViewFilter INSTANCE;


    @Override
    public final Object invoke(Object child) {
        return child instanceof WebView;
    }

    static {
        WebViewFilter filter = new WebViewFilter();
        INSTANCE = filter;
    }
}
