/*
 * Small string helpers for the Java callers.
 */
package app.common;

/** String building helpers shared by the Java callers. */
public final class Strings {

    private Strings() {
    }

    public static String concat(String first, String second) {
        // Java string concatenation, so a null argument becomes the text "null".
        return first + second;
    }

    public static StringBuilder newBuilder(String start) {
        StringBuilder builder = new StringBuilder();
        builder.append(start);
        return builder;
    }

    /**
     * Same result as newBuilder.
     */
    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static boolean contains(String text, String part) {
        // Throws a NullPointerException when text or part is null.
        return text.contains(part);
    }
}
