package w6;

/** Statistics of the image loader over its memory cache. */
public final class c0_2 {
    public final o cache;

    public c0_2(o cache) {
        this.cache = cache;
    }
}
