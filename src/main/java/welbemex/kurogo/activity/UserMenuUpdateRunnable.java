package welbemex.kurogo.activity;

/**
 * Refreshes the activity's menus after the user menu was updated.
 */
public final class UserMenuUpdateRunnable implements Runnable {

    public final ModuleActivity activity;

    public UserMenuUpdateRunnable(ModuleActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        // Posted through runOnUiThread from userMenuUpdate, so updateMenus runs on the UI thread.
        activity.updateMenus();
    }

}
