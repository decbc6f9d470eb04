/*
 * Exposes three JavaScript-callable methods that log their arguments and forward a link click, an
 * AJAX submit or a form submit to one BridgeListener, wrapping the arguments in
 * FormRequestContents or AjaxRequestContents. Separately, getInterceptHeader loads the
 * post_interceptor raw resource once and keeps it in a static field for later calls.
 */
package app.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import edu.kean.keanmobile.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import welbemex.kurogo.application.KurogoApplication;

import logging.Logger;

/**
 * This class provides an interface between javascript in kurogo pages and native application code.
 * Note the java @JavascriptInterface annotation is necessary on each of the functions below so that
 * page javascript can call them.
 */
public final class JsBridge {
    public static final String TAG = "b";
    // cached interceptor script
    public static String cachedInterceptHeader = null;
    /**
     * Receives every bridged call; it must be non-null before page script calls any method, or the
     * forwarding line throws.
     */
    public BridgeListener listener;

    public JsBridge(BridgeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the post_interceptor raw resource as a String.
     * The result is read once and cached.
     *
     * @return post_interceptor as a String
     */
    public static String getInterceptHeader() {
        // Only the first call reads the resource; later calls return the same cached string
        // without reading again.
        if (cachedInterceptHeader == null) {
            InputStream raw_header_str = KurogoApplication.instance.getResources().openRawResource(R.raw.post_interceptor);
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty resource has no token and yields "".
            Scanner s = new Scanner(raw_header_str).useDelimiter("\\A");
            String result = s.hasNext() ? s.next() : "";

            try {
                raw_header_str.close();
                String encoding = "";
                if (!TextUtils.isEmpty(encoding) && !encoding.toLowerCase(Locale.ENGLISH).contains("utf")) {
                    result = new String(result.getBytes(), 0, result.length(), encoding);
                }
            } catch (IOException ie) {
                Logger.c("issue converting web stream");
            }
            // The result is cached even when closing the stream threw, since the text was already
            // read.
            cachedInterceptHeader = result;
        }
        return cachedInterceptHeader;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void customLinkClick(String click_text) {
        Logger.a("Link click: " + click_text);
        // WebView calls JavaScript interface methods on a background thread, not the UI thread, so
        // the listener must move any UI work over itself.
        listener.onLinkClick(click_text);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void customAjax(String method) {
        Logger.a("Ajax submit method: " + method);
        listener.onAjaxSubmit(new AjaxRequestContents(method));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void customSubmit(String action, String json, String method, String enctype) {
        Logger.a("Form submit:" + method + ", " + enctype);
        listener.onFormSubmit(new FormRequestContents(action, json, method, enctype));
    }

    public interface BridgeListener {
        public void onFormSubmit(FormRequestContents form_request_contents);

        public void onAjaxSubmit(AjaxRequestContents ajax_request_contents);

        void onLinkClick(String clickText);
    }

    /**
     * Holds a form submission as plain strings: the action, a JSON string, the method and the
     * enctype; toString lists all four for logging.
     */
    public static final class FormRequestContents {
        public String mAction;
        public String mJson;
        public String mMethod;
        public String mEnctype;

        public FormRequestContents(String action, String json, String method, String enctype) {
            this.mAction = action;
            this.mJson = json;
            this.mMethod = method;
            this.mEnctype = enctype;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("FormRequestContents{");
            sb.append("mAction='").append(mAction).append('\'');
            sb.append(", mJson='").append(mJson).append('\'');
            sb.append(", mMethod='").append(mMethod).append('\'');
            sb.append(", mEnctype='").append(mEnctype).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Holds only the method string passed to customAjax.
     */
    public static final class AjaxRequestContents {
        public String mMethod;

        public AjaxRequestContents(String method) {
            this.mMethod = method;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("AjaxRequestContents{");
            sb.append("mMethod='").append(mMethod).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
