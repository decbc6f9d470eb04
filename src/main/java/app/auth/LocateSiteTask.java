/*
 * Runs one locatesite request in the background and emits on callbacks when it finishes. A request
 * is dropped when another request to the same endpoint URL is already in flight, tracked through
 * the shared BaseRequest.inFlightUrls set. currentTask holds the running task from the start of
 * doInBackground until onPostExecute. requestParams and activityRef are static and overwritten by
 * each constructor that sets them.
 */
package app.auth;

import android.os.AsyncTask;

import base.BaseActivity;
import app.common.Strings;
import app.events.EventDispatcher;
import app.http.HttpResponse;
import logging.Logger;
import kotlin.Unit;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public final class LocateSiteTask extends AsyncTask<Void, Void, Void> {
    public static volatile Map<String, List<String>> requestParams = null;
    public static volatile WeakReference<BaseActivity> activityRef;
    public static volatile LocateSiteTask currentTask = null;
    public EventDispatcher<Unit> callbacks = new EventDispatcher<>();
    public boolean verbose = false;

    public LocateSiteTask(final BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public LocateSiteTask(final BaseActivity activity, final Map<String, List<String>> params, final boolean verbose) {
        requestParams = params;
        activityRef = new WeakReference<>(activity);
        this.verbose = verbose;
    }

    @Override
    public final Void doInBackground(final Void... params) {
        Logger.info("locate site task making request");
        currentTask = this;
        final BaseActivity activity = activityRef.get();
        final LocateSiteRequest locateSiteRequest = new LocateSiteRequest(verbose);

        if (requestParams != null) {
            locateSiteRequest.setParameters(requestParams);
        }

        HttpResponse response;
        boolean added;
        // The contains-and-add runs under the BaseRequest.class lock, so only one task can claim a
        // URL. The same lock guards the removal after the fetch returns.
        synchronized (BaseRequest.class) {
            added = !BaseRequest.inFlightUrls.contains(locateSiteRequest.getEndpointUrl())
                    && BaseRequest.inFlightUrls.add(locateSiteRequest.getEndpointUrl());
        }
        if (added) {
            response = HttpClients.fetch(activity, locateSiteRequest.getEndpointUrl());
            synchronized (BaseRequest.class) {
                BaseRequest.inFlightUrls.remove(locateSiteRequest.getEndpointUrl());
            }
        } else {
            Logger.info(Strings.newBuilder("Skipping request to: ").append(locateSiteRequest.getEndpointUrl())
                    .append(" because request is already in progress").toString());
            // A dropped request still reaches handleLocateResponse with a null response, so
            // dialogPending is handled and the task still finishes.
            response = null;
        }
        try {
            locateSiteRequest.handleLocateResponse(response);
        } catch (final IOException e) {
            Logger.error(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        // currentTask is cleared before the emit, so callbacks that check it see that no task is
        // running.
        currentTask = null;
        // signal anyone waiting that the task is done
        callbacks.emit(Unit.INSTANCE);
    }
}
