/*
 * Checks that throw NullPointerException, IllegalArgumentException or IllegalStateException with
 * String.valueOf(message) as the message, so a null message reads "null".
 */
package checks;

/** Argument, state and null checks. */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal, while null and "a" are not.
        return first == null ? second == null : first.equals(second);
    }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        // Returns the value, so a check can wrap an expression in place.
        return value;
    }

    public static void checkArgument(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void checkState(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** Reports a lateinit property read before it was set. */
    public static void throwUninitialized(String propertyName) {
        // For propertyName "token" the message is "lateinit property token has not been
        // initialized".
        throw new kotlin.UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }
}
