package util;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** URL text helpers. */
public final class UrlUtils {
    /** Types the web view shows itself, so a link to them stays in the app. */
    public static final Set<String> excludedMimeTypes = new HashSet<>(Arrays.asList(
            "text/html", "application/xhtml+xml", "text/plain", "image/jpeg", "image/png", "image/gif",
            "image/webp", "image/svg+xml"));

    private UrlUtils() {
    }

    /**
     * Trimmed, with an https scheme added when none is given, without a site switch parameter (the
     * switch is done once the URL is normalized) and no trailing slash.
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String normalized = url.trim();
        if (!normalized.contains("://")) {
            normalized = "https://" + normalized;
        }
        Uri uri = Uri.parse(normalized);
        if (uri.getQueryParameter("_renvitro_siteswitch") != null) {
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals("_renvitro_siteswitch")) {
                    for (String value : uri.getQueryParameters(name)) builder.appendQueryParameter(name, value);
                }
            }
            normalized = builder.build().toString();
        }
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /** An app link (scheme app) names its server by the site's http(s) scheme; other URLs stay as they are. */
    public static String siteUrl(String url) {
        if (url == null || !url.regionMatches(true, 0, "app:", 0, 4)) {
            return url;
        }
        String site = app.site.KurogoSite.baseUrl;
        return (site != null && site.startsWith("http:") ? "http" : "https") + url.substring(3);
    }
}
