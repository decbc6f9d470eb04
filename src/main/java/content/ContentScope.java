package content;

/**
 * Scope of a piece of work whose state is tracked until it ends.
 */
public final class ContentScope {
    private ContentScope() {
    }

    /** A state of the work. */
    public interface ContentScopeState {
        /** A state known by its code; code 6 is the final one. */
        final class StateValue implements ContentScopeState {
            public final int code;

            public StateValue(int code) {
                this.code = code;
            }
        }
    }
}
