package h3;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/** A failed service call, carrying its status. */
public class StatusException extends ApiException {
    public StatusException(Status status) {
        super(status);
    }
}
