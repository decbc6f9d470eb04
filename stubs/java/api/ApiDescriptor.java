// Stand-in for Google Play services' Api descriptor (com.google.android.gms.common.api.Api), which the location client is built from.
package api;

import android.content.Context;
import android.os.Looper;

/**
 * Describes one service API: its name (the key its client is kept under) and the builder of its
 * client.
 */
public final class ApiDescriptor<O> {

    /** A connected client of one API. */
    public interface Client {
        boolean providesSignIn();
    }

    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, Object clientSettings, Object options,
                                           Object connectionCallbacks, Object connectionFailedListener);
    }

    private final String name;
    public final ClientBuilder clientBuilder;

    public ApiDescriptor(String name, ClientBuilder clientBuilder) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }

    public Object getClientKey() {
        return name;
    }
}
