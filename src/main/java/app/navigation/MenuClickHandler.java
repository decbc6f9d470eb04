package app.navigation;

import app.module.PluginReturnActivity;
import app.renvitro.BridgeMessage;

/**
 * A menu link chosen inside a plugin screen is handed back to the caller, which opens it.
 */
public final class MenuClickHandler {
    public static void handle(PluginReturnActivity activity, BridgeMessage link) {
        if (link != null) {
            activity.runSearch(link);
        }
    }
}
