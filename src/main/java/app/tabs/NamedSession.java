package app.tabs;

import android.content.ComponentName;

public final class NamedSession
{
    public final Object owner;
    public final Object payload;

    public NamedSession(final a.ICustomTabsService service, final ComponentName componentName) {
        // The service is kept as owner and the component name as payload.
        this.owner = service;
        this.payload = componentName;
    }
}
