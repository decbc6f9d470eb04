package app.zallerex;

import java.util.HashSet;

/**
 * URL patterns a download is checked against.
 */
public final class UrlRules {
    public static final HashSet<String> entries = new HashSet<>();
}
