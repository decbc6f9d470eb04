package p;

public final class g_2 {
    private g_2() {
    }

    /** The hash code of an int, as Integer.hashCode gives it. */
    public static int a(int value) {
        return Integer.hashCode(value);
    }
}
