package app.browser2;

import welbemex.kurogo.activity.ModuleActivity;

/**
 * Back navigation asked for by a page through the web bridge.
 */
public final class Navigation {
    /** True from a bridge back request until the back step has run. */
    public static volatile boolean backRequested;

    private Navigation() {
    }

    public static void goBack(ModuleActivity activity) {
        activity.runOnUiThread(() -> {
            UrlNavigator.popBackStack(activity);
            backRequested = false;
        });
    }
}
