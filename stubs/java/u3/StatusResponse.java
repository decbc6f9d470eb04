// Stand-in for Google Play services' status result of a location service call.
package u3;

import com.google.android.gms.common.api.Status;

public final class StatusResponse {
    public final Status status;

    public StatusResponse(Status status) {
        this.status = status;
    }
}
