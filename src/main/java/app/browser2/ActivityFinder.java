/*
 * Walks a context's wrapper chain to find the ModuleActivity it belongs to.
 */
package app.browser2;

import android.content.Context;
import android.content.ContextWrapper;

import welbemex.kurogo.activity.ModuleActivity;

public final class ActivityFinder {
    private ActivityFinder() {
    }

    /** The ModuleActivity a context is or wraps, or null. */
    public static ModuleActivity findModuleActivity(Context context) {
        while (context != null) {
            if (context instanceof ModuleActivity) {
                return (ModuleActivity) context;
            }
            // A context that is not a ContextWrapper ends the search, and so does a null base
            // context.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
