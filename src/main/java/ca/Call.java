package ca;

/** A prepared HTTP call; enqueue sends it in the background and reports to the callback. */
public interface Call {
    void enqueue(okhttp3.Callback callback);
}
