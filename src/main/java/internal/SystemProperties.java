package internal;

public final class SystemProperties {
    /** The value an int system property has when it is not set. */
    public static final int DEFAULT_VALUE = 0;

    private SystemProperties() {
    }
}
