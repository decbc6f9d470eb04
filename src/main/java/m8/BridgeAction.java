/*
 * Looks up the native plugin registered under a bridge request's host and starts that plugin's
 * activity through the handler host. It then turns the returned result into a JavaScript callback
 * for the page. create builds the action, and execute or launch starts it once. The handler host
 * later delivers the result to onActivityResult, which reads the request's callback parameter and
 * passes the extras and a status back through executeJavascript.
 */
package m8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.PluginRegistry;
import app.plugin.PluginFound;
import app.renvitro.BridgeRequest;
import bridge.BridgeLauncher;
import bridge.CallbackResult;
import logging.Logger;
import plugin.RegisteredPlugin;
import welbemex.kurogo.activity.ModuleActivity;

/**
 * A kgobridge request for a host the web bridge does not handle itself: the host names a native
 * plugin, whose activity is started for a result.
 */
public final class BridgeAction implements BridgeLauncher {
    /**
     * Request code handed to startActivityForHandler with each plugin launch.
     */
    static final int REQUEST_CODE = 4201;

    public final BridgeRequest request;
    public final ModuleActivity activity;
    public final ModuleActivity handlerHost;
    /**
     * Set on the first launch before the plugin lookup, so a host with no plugin is also never
     * looked up again.
     */
    private boolean started;

    private BridgeAction(BridgeRequest request, ModuleActivity activity, ModuleActivity handlerHost) {
        this.request = request;
        this.activity = activity;
        this.handlerHost = handlerHost;
    }

    public static BridgeAction create(BridgeRequest request, ModuleActivity activity, ModuleActivity handlerHost) {
        return new BridgeAction(request, activity, handlerHost);
    }

    public void execute() {
        launch();
    }

    /** Starts the plugin once; later calls do nothing. */
    @Override
    public void launch() {
        if (started) {
            return;
        }
        started = true;
        // Only a PluginFound carries an activity class; a null lookup or any other kind of plugin
        // is logged and dropped.
        RegisteredPlugin plugin = PluginRegistry.pluginsByName.get(request.getHost());
        if (!(plugin instanceof PluginFound)) {
            Logger.warn("no native handler for bridge host " + request.getHost());
            return;
        }
        PluginFound found = (PluginFound) plugin;
        Intent intent = new Intent(activity, found.getActivityClass());
        // Extras are copied only when the plugin has some; for an ActivityPlugin these are its
        // params bundle.
        if (found.getExtras() != null) {
            intent.putExtras(found.getExtras());
        }
        handlerHost.startActivityForHandler(intent, this, REQUEST_CODE);
    }

    /**
     * The page's callback (the request's "callback" id) gets the plugin's result extras, with
     * status 0 when the plugin succeeded and 1 otherwise.
     */
    @Override
    public void onActivityResult(int resultCode, Intent data) {
        Logger.info("bridge plugin " + request.getHost() + " returned " + resultCode);
        String callback = request.getParameter("callback");
        // With no callback id, no script is run and the result is only logged.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        // A null intent, or one without extras, yields an empty result object.
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    // A key whose put throws is logged and skipped, so one bad value does not lose
                    // the others.
                    result.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                    Logger.warn("bridge result " + key + ": " + e.getMessage());
                }
            }
        }
        // The callback id must parse as a decimal int, or parseInt throws. For example, RESULT_OK
        // gives status 0, while RESULT_CANCELED or any custom code gives 1.
        handlerHost.executeJavascript(new CallbackResult(Integer.parseInt(callback), result, resultCode == Activity.RESULT_OK ? 0 : 1));
    }
}
