// Stand-in for Google Play services' LocationServices (its API descriptor and FusedLocationApi), served here by the platform LocationManager.
package app.location2;

import api.ApiDescriptor;
import runtime.Assertions;

public final class LocationServices {
    /** The location API; its client provides no sign-in. */
    public static final ApiDescriptor locationApi = new ApiDescriptor<>("LocationServices.API", new ApiDescriptor.ClientBuilder() {
        @Override
        public ApiDescriptor.Client buildClient(android.content.Context context, android.os.Looper looper, Object clientSettings,
                                                Object options, Object connectionCallbacks, Object connectionFailedListener) {
            return () -> false;
        }
    });
    public static final Assertions fusedLocationApi = new Assertions();

    private LocationServices() {
    }
}
