package imageloader;

public final class FileNames {
    private FileNames() {
    }

    /** The base with the suffix added, unless the name already ends with it. */
    public static String withSuffix(String name, String base, String suffix) {
        return name != null && name.endsWith(suffix) ? base : base + suffix;
    }
}
