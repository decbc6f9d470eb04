package app.zallerex;

/**
 * Short messages to the user, shown as a toast.
 */
public final class UserMessages {
    public static void show(String message) {
        DialogUtils.showToast(message);
    }
}
