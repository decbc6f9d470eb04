package welbemex.kurogo.activity;

/**
 * Refreshes the activity's menus after the navigation menu was updated.
 */
public final class NavigationUpdateRunnable implements Runnable {

    public final ModuleActivity activity;

    public NavigationUpdateRunnable(ModuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        // Posted through runOnUiThread from navigationMenuUpdate, so updateMenus runs on the UI
        // thread.
        activity.updateMenus();
    }

}
