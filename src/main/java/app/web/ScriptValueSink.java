/*
 * A JavaScript interface whose onValue accepts any string and discards it.
 */
package app.web;

import android.webkit.JavascriptInterface;

public final class ScriptValueSink {
    @JavascriptInterface
    public void onValue(String value) {
        // no-op
    }
}
