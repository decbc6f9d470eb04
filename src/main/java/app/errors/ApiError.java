package app.errors;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import edu.kean.keanmobile.R;

/**
 * An error reported by the site API (code, title, message), and the connection-error messages
 * shown when the server can't be reached.
 */
public abstract class ApiError {
    public final int code;
    public final String title;
    public final String message;

    protected ApiError(int code, String title, String message) {
        this.code = code;
        this.title = title;
        this.message = message;
    }

    public String getDetail() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError(code=" + code + ", title=" + title + ", message=" + message + ")";
    }

    /** Shows the "unable to connect" dialog over the activity, on its UI thread. */
    public static void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.error_connection_not_established)
                        .setMessage(R.string.error_connection_not_established_detail)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    public static void showError(Activity activity) {
        show(activity);
    }

    /** Dialog when the context is an activity, else a toast. */
    public static void showConnectionError(final Context context) {
        if (context instanceof Activity) {
            show((Activity) context);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.error_connection_not_established_detail, Toast.LENGTH_LONG).show();
            }
        });
    }
}
