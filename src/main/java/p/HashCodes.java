package p;

public final class HashCodes {
    private HashCodes() {
    }

    /** The hash code of an int, as Integer.hashCode gives it. */
    public static int a(int value) {
        return Integer.hashCode(value);
    }
}
