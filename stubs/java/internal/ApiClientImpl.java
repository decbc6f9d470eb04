// Stand-in for Google Play services' API client implementation (the GoogleApiClient that Builder.build() makes), which cannot connect here.
package internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import api.ApiClient;

/**
 * Connects at once on its looper and tells the connection callbacks; calls run on execute.
 */
public final class ApiClientImpl extends ApiClient {
    public final Context context;
    private final Lock lock;
    private final Handler handler;
    private final ArrayList<?> connectionCallbacks;
    /** Listeners the fused location stand-in delivers updates to. */
    public final Set<Object> locationListeners = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean connected;

    public ApiClientImpl(Context context, Lock lock, Looper looper, Object clientSettings, Object availability,
                         Object signInClientBuilder, Object optionalApis, ArrayList<?> connectionCallbacks,
                         ArrayList<?> failedListeners, Object clients, int autoManageId, int signInMode,
                         ArrayList<?> apiCallbacks) {
        this.context = context;
        this.lock = lock;
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
    }

    /** No client here requires sign-in, so the mode is always 3 (none). */
    public static int selectSignInMode(Collection<?> clients, boolean forceSignIn) {
        return 3;
    }

    @Override
    public void connect() {
        lock.lock();
        try {
            if (connected) {
                return;
            }
            connected = true;
        } finally {
            lock.unlock();
        }
        handler.post(() -> {
            for (Object callback : new ArrayList<>(connectionCallbacks)) {
                if (callback instanceof ConnectionCallbacks) {
                    ((ConnectionCallbacks) callback).onConnected(new Bundle());
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public <T extends Runnable> T execute(T call) {
        call.run();
        return call;
    }
}
