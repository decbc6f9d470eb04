/*
 * Throws NullPointerException with String.valueOf(message) when the value is null, and otherwise
 * returns the value.
 */
package checks;

/** Argument checks. */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
