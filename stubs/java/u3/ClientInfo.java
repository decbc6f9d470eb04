// Stand-in for Google Play services' location registration info (the listener a location client registers).
package u3;

/** What a location registration delivers to: its listener. */
public final class ClientInfo {
    public final Object listener;

    public ClientInfo(Object listener) {
        this.listener = listener;
    }
}
