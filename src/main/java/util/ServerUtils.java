package util;

import android.net.Uri;

/** Site server URL helpers. */
public final class ServerUtils {
    private ServerUtils() {
    }

    /** The server root of a URL: without query and fragment, e.g. https://host/site for https://host/site/?a#b. */
    public static String getRootUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return url;
        }
        String path = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return uri.getScheme() + "://" + uri.getAuthority() + path;
    }
}
