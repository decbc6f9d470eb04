package app.zallerex;

import android.net.Uri;

import java.util.HashSet;

public final class UriUtils
{
    /**
     * Appends ":port" only for an explicit port, for example "host:8080". Otherwise the result is
     * just the host.
     */
    public static String getHostWithPort(Uri url) {
        String host_and_port = url.getHost();
        // port is -1 when the uri has none
        int port = url.getPort();
        if (port != -1) {
            host_and_port = host_and_port + ":" + port;
        }
        return host_and_port;
    }

    /**
     * Cuts at the first '?' and drops any '#' part after it. "a?x#y" becomes "a", while "a#b" is
     * returned unchanged.
     */
    public static String stripQuery(String url) {
        if (url == null) return null;
        int pos = url.indexOf('?');
        // return the full string if no delimiter
        if (pos == -1) {
            return url;
        }
        // strip and return the URL body
        return url.substring(0,pos);
    }

    /**
     * Lookups need an exact string. "text/html; charset=utf-8" is not a member.
     */
    public static final HashSet<String> textMimeTypes = new HashSet<String>();
    // text-like mime types
    static {
        textMimeTypes.add("application/ecmascript");
        textMimeTypes.add("application/javascript");
        textMimeTypes.add("application/json");
        textMimeTypes.add("text/css");
        textMimeTypes.add("text/ecmascript");
        textMimeTypes.add("text/html");
        textMimeTypes.add("text/javascript");
        textMimeTypes.add("text/plain");
    }
}
