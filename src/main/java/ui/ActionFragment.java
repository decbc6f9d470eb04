package ui;

import app.browser.BrowserFragment;
import edu.kean.keanmobile.R;
import welbemex.kurogo.activity.ModuleActivity;

/** Shows the page of an action URL as a new entry on the module activity's back stack. */
public final class ActionFragment {
    private ActionFragment() {
    }

    public static void open(ModuleActivity activity, String url) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, BrowserFragment.newInstance(url), url)
                .addToBackStack(url)
                .commit();
    }
}
