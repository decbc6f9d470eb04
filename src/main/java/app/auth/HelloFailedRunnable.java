package app.auth;

import base.BaseActivity;
import app.zallerex.DialogUtils;
import edu.kean.keanmobile.R;

/**
 * Shows the connection error dialog after a failed hello; its button retries the hello.
 */
public final class HelloFailedRunnable implements Runnable {
    public final BaseActivity activity;

    public HelloFailedRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The failed hello is over, so this dialog's retry (and a later splash) sends a hello again.
        HelloRequest.helloRunning = false;
        // No listener given, so the dialog's button is the retrying RetryClickListener.
        DialogUtils.showMessageDialog(activity,
                activity.getString(R.string.error_connection_not_established),
                activity.getString(R.string.error_connection_not_established_detail),
                null);
    }
}
