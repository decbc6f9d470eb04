package app.results;

/**
 * Receives the result of a finished dialog or task.
 */
public interface ResultReceiver {
    void deliver(Object result);
}
