package util;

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

    /** Trimmed, with an https scheme added when none is given and no trailing slash. */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String normalized = url.trim();
        if (!normalized.contains("://")) {
            normalized = "https://" + normalized;
        }
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }
}
