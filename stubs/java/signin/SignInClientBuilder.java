// Stand-in for Google Play services' sign-in client builder; no sign-in runs here.
package signin;

import android.content.Context;
import android.os.Looper;

import api.ApiDescriptor;

/** Builds the sign-in client, which provides sign-in and nothing else. */
public final class SignInClientBuilder extends ApiDescriptor.ClientBuilder {
    @Override
    public ApiDescriptor.Client buildClient(Context context, Looper looper, Object clientSettings, Object options,
                                            Object connectionCallbacks, Object connectionFailedListener) {
        return () -> true;
    }
}
