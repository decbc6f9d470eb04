package w6;

/** Statistics of the image loader over its memory cache. */
public final class Stats {
    public final o cache;

    public Stats(o cache) {
        this.cache = cache;
    }
}
