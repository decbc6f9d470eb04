package imageloader;

public final class MemoryPolicy {
    /** Policy bit 1 skips reading the memory cache. */
    public static final int NO_CACHE = 1;

    private MemoryPolicy() {
    }

    public static boolean shouldReadFromMemoryCache(int policy) {
        return (policy & NO_CACHE) == 0;
    }
}
