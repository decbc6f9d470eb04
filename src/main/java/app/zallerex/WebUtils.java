/*
 * String helpers for web content: filtering page titles, trimming slashes and comparing dotted
 * version strings. compareVersions guards against nulls and then delegates to versionComparator,
 * which strips a leading non-numeric prefix and compares the four-part arrays built by
 * parseVersion.
 */
package app.zallerex;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Comparator;
import java.util.Locale;

import logging.Logger;

public final class WebUtils
{
    ///////////////////////////////////////////////
    //  Helper functions

    public static String sanitizeUrl(String url) {
        // Returns "" for an empty value, anything containing "error" in any case, and anything
        // starting with http, about:blank or data:text, so getWebViewTitle yields no URL or error
        // text as a title.
        if (TextUtils.isEmpty(url) ||
            url.toLowerCase(Locale.ENGLISH).contains("error") ||
            url.startsWith("http") ||
            url.startsWith("about:blank") ||
            url.startsWith("data:text")
        ) {
            return "";
        }
        return url;
    }

    public static int compareVersions(String version1, String version2) {
        // handle nulls
        if (version1 == null || version2 == null) {
            Logger.error("problem with version compare? " +
                "LHS: " + (version1 == null) +
                " rhs " + (version2 == null));
            // Null on either side counts as equal.
            return 0;
        }
        return versionComparator.compare(version1, version2);
    }

    public static String trimLeadingSlashes(String path) {
        // Slashes are removed from both ends, so "//a/b/" becomes "a/b".
        return path
            .replaceFirst("^[/]+", "")
            .replaceFirst("[/]+$", "");
    }

    public static String trimTrailingSlashes(String path) {
        return path
            .replaceFirst("[/]+$", "");
    }

    public static String getWebViewTitle(WebView webView) {
        return sanitizeUrl(webView.getTitle());
    }


    /// helpers
    public static final Comparator versionComparator = new Comparator() {
        public int compare(Object left, Object right) {
            String version1 = (String)left;
            String version2 = (String)right;

            version1 = version1.replaceFirst("^[^0-9]+", ""); // remove leading non-numerals
            version2 = version2.replaceFirst("^[^0-9]+", ""); // remove leading non-numerals

            int[] arr1 = parseVersion(version1);
            int[] arr2 = parseVersion(version2);
            int length = Math.min(arr1.length, arr2.length);
            for (int i = 0; i < length; ++i) {
                // The order is descending: a higher left version returns -1, e.g. "v1.10" against
                // "1.2" becomes [1,10,0,0] against [1,2,0,0] and gives -1 at the second part; both
                // arrays are always four long.
                if (arr1[i] > arr2[i]) return -1;
                if (arr1[i] < arr2[i]) return 1;
            }
            return 0;
        }
    };


    public static int[] parseVersion(String version) {
        // Reads up to four dot-separated numbers, stopping at the first other character or the
        // fourth dot; missing parts stay 0, so "2.5-beta" gives [2, 5, 0, 0] and "1.2.3.4.5" gives
        // [1, 2, 3, 4].
        int[] versionArray = new int[]{0, 0, 0, 0};
        int index = 0;
        for (int i = 0; i < version.length(); ++i) {
            final char c = version.charAt(i);
            if (c >= '0' && c <= '9') {
                versionArray[index] *= 10;
                versionArray[index] += Character.getNumericValue(c);
            }
            else if (c == '.') {
                index++;
                if (index >= versionArray.length) {
                    return versionArray;
                }
            }
            else {
                return versionArray;
            }
        }
        return versionArray;
    }
}
