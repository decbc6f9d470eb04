/*
 * Hands each null, equality, radix, comparison and lateinit check to the Kotlin runtime's
 * Intrinsics or CharsKt, so Java callers fail with the same exceptions and messages as compiled
 * Kotlin.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

/** The Kotlin runtime's null, equality and initialization checks, as Java callers use them. */
public final class Assertions {
    private Assertions() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    /**
     * Fails with a message naming the expression whose value was null.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * Returns radix unchanged when it lies in 2 to 36, and throws otherwise.
     */
    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }

    /**
     * Gives -1, 0 or 1, so compare(3, 7) is -1.
     */
    public static int compare(int first, int second) {
        return Intrinsics.compare(first, second);
    }

    /** Throws for a lateinit property read before it was set. */
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /**
     * Takes the whole message, while the two methods around it take only the property name.
     */
    public static void throwUninitializedProperty(String message) {
        Intrinsics.throwUninitializedProperty(message);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
