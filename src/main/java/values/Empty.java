package values;

/** The single "no value" passed to callbacks that carry no data. */
public final class Empty {
    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
