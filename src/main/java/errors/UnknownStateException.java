package errors;

/** Thrown when a state or value reaches code that has no branch for it. */
public final class UnknownStateException extends IllegalStateException {
    public UnknownStateException() {
        super("Unknown state");
    }
}
