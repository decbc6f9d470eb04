package common;

import android.app.PendingIntent;

/** Why connecting to Google Play services failed, with the intent that may resolve it. */
public final class ConnectionStatus {
    public final int errorCode;
    public final PendingIntent resolution;
    public final String errorMessage;

    public ConnectionStatus(int errorCode, PendingIntent resolution, String errorMessage) {
        this.errorCode = errorCode;
        this.resolution = resolution;
        this.errorMessage = errorMessage;
    }

    public boolean hasResolution() {
        return errorCode != 0 && resolution != null;
    }
}
