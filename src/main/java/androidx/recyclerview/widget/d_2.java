package androidx.recyclerview.widget;

/**
 * Ends a log message: the exception's message appended to the text already built.
 */
public final class d_2 {
    private d_2() {
    }

    public static String c(Throwable e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }
}
