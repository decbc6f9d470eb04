package bridge;

/**
 * The page's JavaScript bridge: results of native commands are handed back to the page's script.
 */
public interface Callback {
    void executeJavascript(CallbackResult result);

    default void dispatch(CallbackResult result) {
        executeJavascript(result);
    }
}
