package androidx.appcompat.widget;

/** String helpers for log and toString text. */
public final class y_2 {
    private y_2() {
    }

    public static String a(String prefix, int value) {
        return prefix + value;
    }

    public static String e(int value) {
        return String.valueOf(value);
    }
}
