package urls;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Compares two URLs part by part (scheme, host, path and, when asked, query). */
public final class UrlComparison {
    /** Path flag: a trailing slash does not count. */
    public static final int IGNORE_TRAILING_SLASH = 2;

    private UrlComparison() {
    }

    /** The URL as a Uri prepared for comparison; null when it has none. */
    public static Uri toUri(NavigationUrl url, Options options) {
        Uri uri = url == null ? null : url.getUri();
        if (uri == null) {
            return null;
        }
        Uri.Builder builder = uri.buildUpon();
        String path = uri.getPath();
        if ((options.pathFlags & IGNORE_TRAILING_SLASH) != 0 && path != null && path.endsWith("/")) {
            builder.path(path.substring(0, path.length() - 1));
        }
        if (!options.compareFragment) {
            builder.fragment(null);
        }
        return builder.build();
    }

    /** Query parameters by name, each with its values sorted, so parameter order does not matter. */
    public static Map<String, List<String>> queryOf(Uri uri) {
        Map<String, List<String>> query = new TreeMap<>();
        if (uri.isOpaque()) {
            return query;
        }
        for (String name : uri.getQueryParameterNames()) {
            List<String> values = new ArrayList<>(uri.getQueryParameters(name));
            Collections.sort(values);
            query.put(name, values);
        }
        return query;
    }

    public static final class Options {
        public final int pathFlags;
        public final boolean compareQuery;
        public final boolean compareFragment;

        public Options(int pathFlags, boolean compareQuery, boolean compareFragment) {
            this.pathFlags = pathFlags;
            this.compareQuery = compareQuery;
            this.compareFragment = compareFragment;
        }
    }

    public abstract static class Result {
        private Result() {
        }

        public static final class Match extends Result {
            public static final Match INSTANCE = new Match();

            private Match() {
            }
        }

        /** Which parts differed; bit i of defaults set means flag i was not given (false). */
        public static final class Mismatch extends Result {
            public final Options options;
            public final boolean unparsable;
            public final boolean scheme;
            public final boolean host;
            public final boolean path;
            public final boolean query;
            public final boolean fragment;

            public Mismatch(Options options, boolean unparsable, boolean scheme, boolean host, boolean path,
                            boolean query, boolean fragment, int defaults) {
                this.options = options;
                this.unparsable = (defaults & 2) == 0 && unparsable;
                this.scheme = (defaults & 4) == 0 && scheme;
                this.host = (defaults & 8) == 0 && host;
                this.path = (defaults & 16) == 0 && path;
                this.query = (defaults & 32) == 0 && query;
                this.fragment = (defaults & 64) == 0 && fragment;
            }
        }
    }
}
