/*
 * Runnable whose run method does one of two jobs, chosen by kind. Kind 0 passes a completion
 * source and a callable to a static Task helper. Any other kind handles a bridge request sent from
 * a web page: the request is dropped when the module client reports that the fragment's web view
 * is stale. Otherwise the request is routed by host. The page host records API state on
 * statechange. The console host logs a message. The navigation host triggers back navigation.
 * Every other host becomes a BridgeAction that is run on the module activity.
 */
package app.bridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import api.sequencer.StatusLabels;

import app.browser.BaseWebFragment;
import app.browser.KgoFragment;

import app.web.ModuleWebViewClient2;

import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import app.renvitro.BridgeMessage;
import app.renvitro.BridgeRequest;

import java.util.Objects;
import java.util.concurrent.Callable;

import app.browser2.ActivityFinder;
import app.browser2.Navigation;

import m8.BridgeAction;

import welbemex.kurogo.activity.ModuleActivity;

import app.site.ApiStateStore;

import logging.Logger;

public final class WebBridgeRunnable implements Runnable {
    /**
     * The three fields are typed as Object because their meaning depends on kind. For kind 0 they
     * are the client, a TaskCompletionSource and a Callable. Otherwise they must be a
     * ModuleWebViewClient2, a BridgeMessage and a KgoFragment, or the casts below throw
     * ClassCastException.
     */
    public final Object client;
    public final Object message;
    public final Object webContainer;
    public final int kind;

    public WebBridgeRunnable(Object object, Object object2, Object object3, int kind) {
        this.kind = kind;
        this.client = object;
        this.message = object2;
        this.webContainer = object3;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                WebViewClient webViewClient = (WebViewClient) this.client;
                BridgeRequest request = (BridgeMessage) message;
                BaseWebFragment fragment = (KgoFragment) this.webContainer;
                ModuleWebViewClient2 moduleClient = (ModuleWebViewClient2) webViewClient;
                WebView webView = fragment.webView;
                Objects.requireNonNull(moduleClient);
                Logger.debug("bridge uri");
                // The fragment's current web view is checked against the client first, so a
                // request from a view the client no longer matches is logged and ignored.
                if (moduleClient.isStaleView(webView)) {
                    Logger.debug("cancel bridge, activity webview is not a match");
                } else {
                    String host = request.getHost();
                    // With a null host the request does nothing, because no branch of the switch
                    // below is reached.
                    if (host != null) {
                        String path = request.getPath();
                        switch (host) {
                            case "page":
                                // Only the /statechange and /ready paths are handled. A null path
                                // or any other path leaves without effect, and /ready is only
                                // logged.
                                if (path == null) {
                                    break;
                                }
                                if (!path.equals("/statechange")) {
                                    if (!path.equals("/ready")) {
                                        break;
                                    }
                                    Logger.debug("webview client ready");
                                    break;
                                }
                                Logger.debug("kgo bridge state change");
                                // Each of the five state values is copied from the query parameter
                                // of the same name into ApiStateStore. A missing parameter is
                                // passed as whatever getParameter returns for it.
                                ApiStateStore.setStateHash(request.getParameter("statehash"));
                                ApiStateStore.setNavigationMenuApiState(request.getParameter("navigationMenuAPIState"));
                                ApiStateStore.setUserMenuApiState(request.getParameter("userMenuAPIState"));
                                ApiStateStore.setSiteConfigApiState(request.getParameter("siteConfigAPIState"));
                                ApiStateStore.setUnreadMessageCountState(request.getParameter("unreadMessageCountState"));
                                break;
                            case "console":
                                if (path != null && path.equals("/log")) {
                                    String logMessage = request.getParameter("message");
                                    // An absent or empty console message is skipped, so blank log
                                    // lines are never written.
                                    if (logMessage != null && !logMessage.isEmpty()) {
                                        Logger.debug(logMessage);
                                    }
                                }
                                break;
                            case "navigation": {
                                if (path != null && path.equals("/back")) {
                                    Logger.debug("bridge calling back");
                                    // The activity is looked up through the client's activity
                                    // reference. When no module activity is found, the back
                                    // request is ignored, and the flag is not set either.
                                    ModuleActivity activity = ActivityFinder.findModuleActivity(moduleClient.activityRef.get());
                                    if (activity != null) {
                                        Navigation.backRequested = true;
                                        Navigation.goBack(activity);
                                    }
                                }
                                break;
                            }
                            // Any host not listed above, unknown ones included, is treated as an
                            // action for the app.
                            default: {
                                ModuleActivity activity = ActivityFinder.findModuleActivity(moduleClient.activityRef.get());
                                if (activity != null) {
                                    BridgeAction action = BridgeAction.create(request, activity, activity);
                                    // The action is published as pendingLoad under pageLock before
                                    // it is executed. As a result, code that reads the field under
                                    // the same lock sees it while the action runs.
                                    synchronized (ModuleWebViewClient2.pageLock) {
                                        ModuleWebViewClient2.pendingLoad = action;
                                    }
                                    Logger.info("bridge to app");
                                    action.execute();
                                }
                                break;
                            }
                        }
                    }
                }
                return;
            }
            case 0:
                StatusLabels.requireNull(this.client);
                Task.b((TaskCompletionSource) message, (Callable) this.webContainer);
                return;
        }
    }
}
