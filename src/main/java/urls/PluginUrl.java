package urls;

import app.renvitro.BridgeMessage;
import app.renvitro.RenviTroCreator;

/**
 * A URL that may name a plugin: the host of a custom-scheme URL, or the first path segment of a
 * web URL. request is null for text that is no URL.
 */
public final class PluginUrl {
    public final BridgeMessage request;

    public PluginUrl(String url) {
        this.request = url == null ? null : RenviTroCreator.create(url);
    }

    public String getPluginName() {
        if (request == null) {
            return null;
        }
        String scheme = request.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return request.getModuleName();
        }
        return request.getHost();
    }
}
