package app.browser2;

import androidx.fragment.app.FragmentManager;

import app.renvitro.BridgeMessage;
import welbemex.kurogo.activity.ModuleActivity;

/**
 * Shows the login page for a login url in the activity's content frame.
 */
public final class LoginRunnable implements Runnable {
    private final LoginFragmentTask task;

    public LoginRunnable(ModuleActivity activity, BridgeMessage url, FragmentManager fragmentManager) {
        this.task = new LoginFragmentTask(activity, url, fragmentManager);
    }

    @Override
    public void run() {
        task.run();
    }
}
