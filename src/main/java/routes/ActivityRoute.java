package routes;

import android.app.Activity;
import android.os.Bundle;

/** A route that opens an activity of the app with extras. */
public final class ActivityRoute extends Route {
    public final Class<? extends Activity> activityClass;
    public final Bundle extras;
    public final String name;

    public ActivityRoute(Class<? extends Activity> activityClass, Bundle extras, String name) {
        this.activityClass = activityClass;
        this.extras = extras;
        this.name = name;
    }
}
