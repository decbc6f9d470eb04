/*
 * Reacts to a lost connection on the current ModuleActivity. It passes false to updateBottomLoader
 * and stops any pull-to-refresh spinner. It then raises the blocking no-connection dialog while a
 * hello request is running, and otherwise shows the offline banner. The single shared instance
 * holds no state.
 */
package app.module;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import edu.kean.keanmobile.R;

import app.auth.HelloRequest;
import welbemex.kurogo.activity.ModuleActivity;

public final class NetworkAlertRunnable implements Runnable {
    public static final NetworkAlertRunnable INSTANCE = new NetworkAlertRunnable();

    @Override // java.lang.Runnable
    public final void run() {
        ModuleActivity currentModuleActivity = ModuleBaseActivity.getCurrentModuleActivity();
        if (currentModuleActivity != null) {
            currentModuleActivity.updateBottomLoader(false);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) currentModuleActivity.findViewById(R.id.pullToRefreshContainer);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        // Runs even when no ModuleActivity exists. Both called methods then find no activity and
        // do nothing.
        if (HelloRequest.helloRunning) {
            ModuleBaseActivity.networkErrorAtLaunch(currentModuleActivity);
        } else {
            ModuleBaseActivity.showNetworkAlert();
        }
    }
}
