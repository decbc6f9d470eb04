package app.auth;

public final class ObjectDescriber {
    private ObjectDescriber() {
    }

    /** Completes a description begun in builder with the object's own text and a closing suffix. */
    public static String describe(StringBuilder builder, String description, String suffix) {
        return builder.append(description).append(suffix).toString();
    }
}
