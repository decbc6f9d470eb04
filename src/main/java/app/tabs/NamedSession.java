package app.tabs;

import android.content.ComponentName;

public final class NamedSession extends DataHolder
{
    public NamedSession(final a.a_2 service, final ComponentName componentName) {
        // The service is kept as owner and the component name as payload, with kind 0.
        super(service, componentName, 0);
    }
}
