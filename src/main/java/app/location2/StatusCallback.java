/*
 * Completes a task from a status response. Status code 0 sets the result to Boolean.TRUE. Any
 * other code fails the task with the exception that ApiExceptionUtil builds from the status.
 */
package app.location2;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.ApiExceptionUtil;

import h3.StatusException;

import u3.ResultCallback;
import u3.StatusResponse;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class StatusCallback extends ResultCallback {

    public final TaskCompletionSource completionSource;

    public StatusCallback(TaskCompletionSource resultTaskSource) {
        this.completionSource = resultTaskSource;
    }

    @Override
    public final void onStatusResult(StatusResponse statusResponse) throws RemoteException {
        Status status = statusResponse.status;
        // A missing status is not treated as success: the task fails with a StatusException
        // carrying status code 8.
        if (status == null) {
            this.completionSource.setException(new StatusException(new Status(8, "Got null status from location service")));
        } else if (status.getStatusCode() == 0) {
            this.completionSource.setResult(Boolean.TRUE);
        } else {
            this.completionSource.setException(ApiExceptionUtil.fromStatus(status));
        }
    }
}
