/*
 * Joins two strings, or starts a builder from text, for log messages; neither method keeps any
 * state.
 */
package base;

/** String building for log messages. */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
