package core;

/**
 * Prefixes that mark the kind of a link in its original text.
 */
public final class UrlPrefixes {
    /** An action link, which opens in an ActionFragment. */
    public static final String ACTION_PREFIX = "kgoaction:";

    private UrlPrefixes() {
    }
}
