package app.util;

/**
 * Something started that can be called off.
 */
public interface Cancelable {
    void cancel();
}
