package app.auth;

public final class LogMessages {
    private LogMessages() {
    }

    /** A log line ending in a yes/no flag, e.g. "parse success? true". */
    public static String withFlag(String message, boolean flag) {
        return message + flag;
    }
}
