package modules;

import urls.NavigationUrl;

/** A module of the site configuration, with the url it opens. */
public final class Module {
    public final NavigationUrl url;

    public Module(NavigationUrl url) {
        this.url = url;
    }
}
