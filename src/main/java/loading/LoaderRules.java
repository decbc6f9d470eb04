package loading;

public final class LoaderRules {
    private LoaderRules() {
    }

    /** The bottom loader is shown for pages fetched over http or https. */
    public static boolean shouldShowLoader(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
