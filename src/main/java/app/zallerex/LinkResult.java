package app.zallerex;

/**
 * The link a lookup produced; its value is null when nothing was found.
 */
public final class LinkResult {
    public final Object value;

    public LinkResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
