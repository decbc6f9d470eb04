/*
 * A logging tree that sends each message of error priority or above to Parse analytics as an
 * "error" event. The event carries the tag and the current session id when these are known. The
 * session is fetched anew on every log call by invoking sessionAction.
 */
package session;

import android.util.Log;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.config.ConfigAction;
import logging.Logger;
import welbemex.kurogo.application.KurogoApplication;

/** Log tree planted once Parse runs: errors are sent to Parse analytics with the current session. */
public class DialogDismissHolder extends Logger.Tree {
    private final KurogoApplication application;
    private final ConfigAction sessionAction;
    private final DialogHelper dialogHelper;

    public DialogDismissHolder(KurogoApplication application, ConfigAction sessionAction, DialogHelper dialogHelper) {
        this.application = application;
        this.sessionAction = sessionAction;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        // ERROR and ASSERT pass this check; VERBOSE through WARN return here.
        if (priority < Log.ERROR) {
            return;
        }
        // The action must return a SessionStore or null, otherwise the cast throws.
        SessionStore session = (SessionStore) sessionAction.invoke();
        Map<String, String> dimensions = new HashMap<>();
        // A throwable is appended as its toString, for example "save failed: java.io.IOException:
        // timeout".
        dimensions.put("message", t != null ? message + ": " + t : message);
        if (tag != null) {
            dimensions.put("tag", tag);
        }
        if (session != null && session.sessionId != null) {
            dimensions.put("session", session.sessionId);
        }
        ParseAnalytics.trackEventInBackground("error", dimensions);
    }
}
