package session;

/**
 * Shows the app's dialogs for a session; handed to the dialog-dismiss holder at start-up.
 */
public interface DialogHelper {
}
