package app.location2;

/** The listener type a CallbackListener holds for the location client. */
public interface ListenerCallback {
}
